/*
 * Builds a string such as "Point[x=1, y=2]" by pairing semicolon-separated names with values at
 * the same index.
 */
package util.time;

public abstract class ToStringFormatter {
    public static String format(Object[] values,
            Class<?> clazz, String names){
        // An empty names string gives no pairs and just "Name[]". split drops trailing empty
        // parts, so "a;" gives one name.
        String[] nameArray = names.length() == 0 ? new String[0] : names.split(";");

        StringBuilder result = new StringBuilder()
                .append(clazz.getSimpleName())
                .append("[");
        int i = 0;
        while(i < nameArray.length){
            result.append(nameArray[i]);
            result.append("=");
            // values needs at least as many entries as there are names. Extra values are ignored,
            // and too few throws ArrayIndexOutOfBoundsException.
            result.append(values[i]);
            if(i != nameArray.length-1){
                result.append(", ");
            }
            i++;
        }

        result.append("]");

        return result.toString();
    }
}
