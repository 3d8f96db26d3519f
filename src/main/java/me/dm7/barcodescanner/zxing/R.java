package me.dm7.barcodescanner.zxing;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int shouldScaleToFill = 2130904071;

        private attr() {
        }
    }

    public static final class color {
        public static final int viewfinder_border = 2131035021;
        public static final int viewfinder_laser = 2131035022;
        public static final int viewfinder_mask = 2131035023;

        private color() {
        }
    }

    public static final class integer {
        public static final int viewfinder_border_length = 2131361865;
        public static final int viewfinder_border_width = 2131361866;

        private integer() {
        }
    }

    public static final class styleable {
        public static final int[] BarcodeScannerView = { 2130904071 };
        public static final int BarcodeScannerView_shouldScaleToFill = 0;

        private styleable() {
        }
    }
}
