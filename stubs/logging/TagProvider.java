// Stand-in for the log-tag helper of Adyen checkout 4.x (not served): the tag is the simple name of
// the class that asks for it.
package logging;

public final class TagProvider {
    private TagProvider() {
    }

    public static String getTag() {
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            String className = element.getClassName();
            if (!className.equals(Thread.class.getName()) && !className.equals(TagProvider.class.getName())) {
                String simpleName = className.substring(className.lastIndexOf('.') + 1);
                return simpleName.substring(simpleName.lastIndexOf('$') + 1);
            }
        }
        return "";
    }
}
