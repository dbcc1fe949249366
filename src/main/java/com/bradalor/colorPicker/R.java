package com.bradalor.colorPicker;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int colorRadius = 0x7f040125;
        public static final int colorStroke = 0x7f040129;
        public static final int colorStrokeColor = 0x7f04012a;
        public static final int gap = 0x7f0401e6;
        public static final int isOutOfBounds = 0x7f040224;
        public static final int stroke = 0x7f040486;
        public static final int strokeColor = 0x7f040487;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] RoundColorPaletteHSV360 = { 0x7f040125, 0x7f040129, 0x7f04012a, 0x7f0401e6, 0x7f040224, 0x7f040486, 0x7f040487 };
        public static final int RoundColorPaletteHSV360_colorRadius = 0;
        public static final int RoundColorPaletteHSV360_colorStroke = 1;
        public static final int RoundColorPaletteHSV360_colorStrokeColor = 2;
        public static final int RoundColorPaletteHSV360_gap = 3;
        public static final int RoundColorPaletteHSV360_isOutOfBounds = 4;
        public static final int RoundColorPaletteHSV360_stroke = 5;
        public static final int RoundColorPaletteHSV360_strokeColor = 6;
    }
}
