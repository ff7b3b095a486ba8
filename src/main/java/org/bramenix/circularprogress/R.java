package org.bramenix.circularprogress;

public final class R {
	
    public static final class array {
        public static final int circular_default_color_sequence = 0x7f080000;
    }
    
    public static final class attr {
        public static final int borderWidth = 0x7f01000f;
        public static final int colorSequence = 0x7f010010;
        public static final int angleAnimationDurationMillis = 0x7f010012;
        public static final int sweepAnimationDurationMillis = 0x7f010011;
        public static final int minSweepAngle = 0x7f010013;
    }
    
    public static final class color {
        public static final int circular_red = 0x7f0a0008;
        public static final int circular_green = 0x7f0a0007;
        public static final int circular_blue = 0x7f0a0006;
        public static final int circular_yellow = 0x7f0a0009;
    }
    
    public static final class dimen {
        public static final int circular_default_border_width = 0x7f05000a;
    }
    
    public static final class integer {
        public static final int circular_default_angleAnimationDurationMillis = 0x7f0c0000;
        public static final int circular_default_miniSweepAngle = 0x7f0c0001;
        public static final int circular_default_sweepAnimationDuration = 0x7f0c0002;
    }
    
    public static final class styleable {
        public static final int[] CircularProgressView = { R.attr.borderWidth, R.attr.colorSequence, 
               R.attr.sweepAnimationDurationMillis, R.attr.angleAnimationDurationMillis, R.attr.minSweepAngle };
        public static final int CircularProgressView_colorSequence = 1;
        public static final int CircularProgressView_angleAnimationDurationMillis = 3;
        public static final int CircularProgressView_sweepAnimationDurationMillis = 2;
        public static final int CircularProgressView_minSweepAngle = 4;
        public static final int CircularProgressView_borderWidth = 0;
    }
    
}
