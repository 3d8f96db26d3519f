// Stand-in for the log-tag helper of Adyen checkout 4.x (not served): the tag is the simple name of
// the class that asks for it.
package logging;

public final class TagProvider {
    private TagProvider() {
    }

    public static String getTag() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        for (int i = 0; i < stack.length - 1; i++) {
            if (stack[i].getClassName().equals(TagProvider.class.getName())) {
                String className = stack[i + 1].getClassName();
                String simpleName = className.substring(className.lastIndexOf('.') + 1);
                return simpleName.substring(simpleName.lastIndexOf('$') + 1);
            }
        }
        return "";
    }
}
