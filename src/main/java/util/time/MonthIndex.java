/*
 * Converts between two month numberings, JODA_MONTH from 1 to 12 and JAVA_MONTH from 0 to 11. Each
 * conversion shifts by one and checks the range of the target numbering, throwing
 * IndexOutOfBoundsException when the value is out of range. Converting to a constant's own
 * numbering only checks the range.
 */
package util.time;

public enum MonthIndex {
    JODA_MONTH(){
        @Override
        public int toJava(int original){
            // JODA_MONTH.toJava(1) gives 0. toJava(13) gives 12, which fails the Java check, and
            // toJava(0) fails at -1.
            return JAVA_MONTH.validate(original - 1);
        }

        @Override
        public int toJoda(int original){
            return validate(original);
        }

        @Override
        public int validate(int month){
            if(month < 1 || month > 12){
                throw new IndexOutOfBoundsException("Joda Month can't be: " + month);
            }
            return month;
        }
    },
    JAVA_MONTH(){
        @Override
        public int toJava(int original){
            return validate(original);
        }

        @Override
        public int toJoda(int original){
            // JAVA_MONTH.toJoda(11) gives 12, while toJoda(12) gives 13 and throws.
            return JODA_MONTH.validate(original + 1);
        }

        @Override
        public int validate(int month){
            if(month < 0 || month > 11){
                throw new IndexOutOfBoundsException("Java Month can't be: " + month);
            }
            return month;
        }
    };

    public abstract int toJava(int month);

    public abstract int toJoda(int month);

    public abstract int validate(int month);
}
