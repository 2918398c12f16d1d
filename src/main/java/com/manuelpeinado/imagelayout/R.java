package com.manuelpeinado.imagelayout;

public final class R {
    public static final class attr {
        public static final int image = 0x7f010098;
        public static final int imageWidth = 0x7f010099;
        public static final int imageHeight = 0x7f01009a;
        public static final int fit = 0x7f01009b;
        public static final int layout_width = 0x7f01009c;
        public static final int layout_height = 0x7f01009d;
        public static final int layout_maxWidth = 0x7f01009e;
        public static final int layout_maxHeight = 0x7f01009f;
        public static final int layout_centerX = 0x7f0100a0;
        public static final int layout_centerY = 0x7f0100a1;
        public static final int layout_left = 0x7f0100a2;
        public static final int layout_top = 0x7f0100a3;
        public static final int layout_right = 0x7f0100a4;
        public static final int layout_bottom = 0x7f0100a5;
    }
    public static final class styleable {
        public static final int[] ImageLayout = {
            0x010100af, 0x7f010098, 0x7f010099, 0x7f01009a,
            0x7f01009b
        };
        public static final int ImageLayout_android_gravity = 0;
        public static final int ImageLayout_image = 1;
        public static final int ImageLayout_imageWidth = 2;
        public static final int ImageLayout_imageHeight = 3;
        public static final int ImageLayout_fit = 4;
        public static final int[] ImageLayout_Layout = {
            0x7f01009c, 0x7f01009d, 0x7f01009e, 0x7f01009f,
            0x7f0100a0, 0x7f0100a1, 0x7f0100a2, 0x7f0100a3,
            0x7f0100a4, 0x7f0100a5
        };
        public static final int ImageLayout_Layout_layout_width = 0;
        public static final int ImageLayout_Layout_layout_height = 1;
        public static final int ImageLayout_Layout_layout_maxWidth = 2;
        public static final int ImageLayout_Layout_layout_maxHeight = 3;
        public static final int ImageLayout_Layout_layout_centerX = 4;
        public static final int ImageLayout_Layout_layout_centerY = 5;
        public static final int ImageLayout_Layout_layout_left = 6;
        public static final int ImageLayout_Layout_layout_top = 7;
        public static final int ImageLayout_Layout_layout_right = 8;
        public static final int ImageLayout_Layout_layout_bottom = 9;
    };
    public static final class id {
        public static final int auto = 0x7f0e0026;
        public static final int both = 0x7f0e0027;
        public static final int horizontal = 0x7f0e0028;
        public static final int vertical = 0x7f0e0029;
    };
}
