#!/usr/bin/env python3
"""The Android part of the Maven build, run in generate-sources (see pom.xml).

1. Copies src/main/java and stubs/ to target/filtered-src, leaving out the files that
   excluded-sources.txt names (files that don't compile yet).
2. Unpacks the AARs that maven-dependency-plugin copied to target/aars: classes into
   target/classes (androidx.test AARs into target/test-classes), res into target/aar-res with the
   few rewrites Debian's aapt 10 needs; and the signed jars of target/signed-jars, unsigned.
3. Runs aapt: R.java for the app (and the packages that use R without an import) and the
   resource APK that Robolectric loads; then the libraries' own R classes with the ids aapt gave.
4. Writes Robolectric's test_config.properties.
"""
import hashlib
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'cynelia.com.occasio'
EXTRA_PACKAGES = ['cynelia.com.app', 'app.checkout', 'components', 'app', 'com.adyen.checkout.mbway']
SOURCE_ROOTS = ['src/main/java', 'stubs']
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
APP_RES = os.path.join(ROOT, 'src/main/res')
APP_ASSETS = os.path.join(ROOT, 'src/main/assets')
# Attributes of android: that the API 29 framework lacks.
MISSING_FRAMEWORK_ATTRS = ['lStar']


def ensure_aapt():
    if shutil.which('aapt') and os.path.exists(FRAMEWORK):
        return
    subprocess.run(['apt-get', 'install', '-y', 'aapt', 'android-framework-res'], check=True)


def filter_sources():
    excluded = set()
    with open(os.path.join(ROOT, 'excluded-sources.txt')) as f:
        for line in f:
            line = line.strip()
            if line and not line.startswith('#'):
                excluded.add(line)
    out = os.path.join(TARGET, 'filtered-src')
    wanted = {}
    for root in SOURCE_ROOTS:
        base = os.path.join(ROOT, root)
        for dirpath, _, files in os.walk(base):
            for name in files:
                src = os.path.join(dirpath, name)
                rel = os.path.relpath(src, ROOT)
                if rel in excluded or not name.endswith(('.java', '.kt')):
                    continue
                wanted[os.path.relpath(src, base)] = src
    for dirpath, _, files in os.walk(out):
        for name in files:
            path = os.path.join(dirpath, name)
            if os.path.relpath(path, out) not in wanted:
                os.remove(path)
    for rel, src in wanted.items():
        dst = os.path.join(out, rel)
        st = os.stat(src)
        if os.path.exists(dst):
            dt = os.stat(dst)
            if dt.st_size == st.st_size and int(dt.st_mtime) == int(st.st_mtime):
                continue
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        shutil.copy2(src, dst)


def aar_list():
    folder = os.path.join(TARGET, 'aars')
    return sorted(os.path.join(folder, n) for n in os.listdir(folder) if n.endswith('.aar'))


def unzip_jar(data, dest):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for info in jar.infolist():
            name = info.filename
            if info.is_dir() or name in ('META-INF/MANIFEST.MF',) or re.match(r'META-INF/.*\.(SF|RSA|DSA)$', name):
                continue
            path = os.path.join(dest, name)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, 'wb') as f:
                f.write(jar.read(info))


def unsign_jars():
    """Classes of the signed jars in target/signed-jars (bcprov), unsigned into target/classes: the
    sources add classes to org.bouncycastle.asn1, and the JVM refuses unsigned classes in a package
    whose other classes are signed."""
    folder = os.path.join(TARGET, 'signed-jars')
    jars = sorted(n for n in os.listdir(folder) if n.endswith('.jar')) if os.path.isdir(folder) else []
    stamp = '\n'.join(jars)
    stamp_file = os.path.join(TARGET, 'classes', '.unsigned-stamp')
    if os.path.exists(stamp_file) and open(stamp_file).read() == stamp:
        return
    for name in jars:
        with open(os.path.join(folder, name), 'rb') as f:
            unzip_jar(f.read(), os.path.join(TARGET, 'classes'))
    with open(stamp_file, 'w') as f:
        f.write(stamp)


def unpack_aars(aars):
    res_root = os.path.join(TARGET, 'aar-res')
    stamp = hashlib.sha1('\n'.join('%s:%d' % (os.path.basename(a), os.path.getsize(a)) for a in aars).encode()).hexdigest()
    stamp_file = os.path.join(TARGET, 'classes', '.aar-stamp')
    libs = []
    if os.path.exists(stamp_file) and open(stamp_file).read() == stamp:
        for name in sorted(os.listdir(res_root)):
            libs.append(os.path.join(res_root, name))
        return libs
    shutil.rmtree(res_root, ignore_errors=True)
    macros = {}
    pending = []
    for aar in aars:
        name = os.path.basename(aar)[:-4]
        test_only = name.startswith('androidx.test')
        classes = os.path.join(TARGET, 'test-classes' if test_only else 'classes')
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            for entry in names:
                if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    unzip_jar(z.read(entry), classes)
            if test_only or name.startswith('com.android.support'):
                continue
            manifest = z.read('AndroidManifest.xml').decode('utf-8')
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            lib = os.path.join(res_root, name)
            os.makedirs(lib)
            with open(os.path.join(lib, 'package'), 'w') as f:
                f.write(package)
            if 'R.txt' in names:
                with open(os.path.join(lib, 'R.txt'), 'wb') as f:
                    f.write(z.read('R.txt'))
            for entry in names:
                if not entry.startswith('res/') or entry.endswith('/'):
                    continue
                folder = entry.split('/')[1]
                api = re.search(r'-v(\d+)(-|$)', folder)
                if api and int(api.group(1)) >= 30:
                    continue
                data = z.read(entry)
                if entry.endswith('.xml'):
                    text = data.decode('utf-8')
                    for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                        macros[m.group(1)] = m.group(2).strip()
                    pending.append((os.path.join(lib, entry), folder, text))
                else:
                    path = os.path.join(lib, entry)
                    os.makedirs(os.path.dirname(path), exist_ok=True)
                    with open(path, 'wb') as f:
                        f.write(data)
            libs.append(lib)
    for path, folder, text in pending:
        text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
        text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], text)
        for attr in MISSING_FRAMEWORK_ATTRS:
            text = re.sub(r'\s*<attr name="android:%s"\s*/>' % attr, '', text)
            text = re.sub(r'\s+android:%s="[^"]*"' % attr, '', text)
        if folder.startswith('values'):
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', text)
            text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
            text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
        else:
            text = text.replace('"@id/', '"@+id/')
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'w', encoding='utf-8') as f:
            f.write(text)
    with open(stamp_file, 'w') as f:
        f.write(stamp)
    return libs


def run_aapt(libs):
    r_src = os.path.join(TARGET, 'generated-sources', 'r')
    r_txt = os.path.join(TARGET, 'r-txt')
    shutil.rmtree(r_src, ignore_errors=True)
    os.makedirs(r_src)
    os.makedirs(r_txt, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST,
           '-I', FRAMEWORK, '-J', r_src, '--output-text-symbols', r_txt,
           '-F', os.path.join(TARGET, 'resources.ap_'),
           '--extra-packages', ':'.join(EXTRA_PACKAGES)]
    if os.path.isdir(APP_RES):
        cmd += ['-S', APP_RES]
    for lib in libs:
        if os.path.isdir(os.path.join(lib, 'res')):
            cmd += ['-S', os.path.join(lib, 'res')]
    if os.path.isdir(APP_ASSETS):
        cmd += ['-A', APP_ASSETS]
    subprocess.run(cmd, check=True)
    return os.path.join(r_txt, 'R.txt')


def read_symbols(path):
    symbols = {}
    with open(path) as f:
        for line in f:
            parts = line.split(' ', 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def library_r_classes(libs, app_r_txt):
    """The libraries' own R classes, holding the ids that aapt gave to the merged table."""
    with open(app_r_txt, 'rb') as f:
        digest = hashlib.sha1(f.read() + '\n'.join(libs).encode()).hexdigest()
    stamp_file = os.path.join(TARGET, 'classes', '.lib-r-stamp')
    if os.path.exists(stamp_file) and open(stamp_file).read() == digest:
        return
    app = read_symbols(app_r_txt)
    src_root = os.path.join(TARGET, 'lib-r-src')
    shutil.rmtree(src_root, ignore_errors=True)
    done = set(EXTRA_PACKAGES + [APP_PACKAGE])
    sources = []
    for lib in libs:
        package = open(os.path.join(lib, 'package')).read().strip()
        r_txt = os.path.join(lib, 'R.txt')
        if package in done or not os.path.exists(r_txt):
            continue
        done.add(package)
        types = {}
        for (kind, name), (java_type, value) in read_symbols(r_txt).items():
            if (kind, name) in app:
                java_type, value = app[(kind, name)]
            elif kind == 'styleable' and java_type == 'int':
                alias = re.sub(r'_android_', '_', name)
                if ('styleable', alias) in app:
                    value = app[('styleable', alias)][1]
            types.setdefault(kind, []).append('    public static %s %s = %s;' % (java_type, name, value.replace('{', 'new int[] {') if java_type == 'int[]' else value))
        body = ['package %s;' % package, '', 'public final class R {']
        for kind in sorted(types):
            body.append('  public static final class %s {' % kind)
            body.extend(sorted(types[kind]))
            body.append('  }')
        body.append('}')
        path = os.path.join(src_root, package.replace('.', '/'), 'R.java')
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'w') as f:
            f.write('\n'.join(body) + '\n')
        sources.append(path)
    if sources:
        subprocess.run(['javac', '-nowarn', '-d', os.path.join(TARGET, 'classes')] + sources, check=True)
    with open(stamp_file, 'w') as f:
        f.write(digest)


def test_config():
    folder = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\n' % os.path.join(TARGET, 'resources.ap_'))
        f.write('android_merged_manifest=%s\n' % MANIFEST)
        f.write('android_merged_assets=%s\n' % APP_ASSETS)
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


def main():
    ensure_aapt()
    os.makedirs(os.path.join(TARGET, 'classes'), exist_ok=True)
    os.makedirs(os.path.join(TARGET, 'test-classes'), exist_ok=True)
    filter_sources()
    libs = unpack_aars(aar_list())
    unsign_jars()
    library_r_classes(libs, run_aapt(libs))
    test_config()


if __name__ == '__main__':
    sys.exit(main())
