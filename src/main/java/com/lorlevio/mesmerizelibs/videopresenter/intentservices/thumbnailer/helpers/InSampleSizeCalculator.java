package com.lorlevio.mesmerizelibs.videopresenter.intentservices.thumbnailer.helpers;

public enum InSampleSizeCalculator {
    NEAREST_BIGGER(false, false),
    NEAREST_BIGGER_POW(false, true),
    NEAREST_SMALLER(true, false),
    NEAREST_SMALLER_POW(true, true);

    // True restricts the sample size to a power of two.
    private boolean decodeWithPowerOfTwo;

    // True means we use ceil. False means we use floor.
    private boolean ceil;

    /**
     * The first argument is ceil and the second is the power-of-two flag, the reverse of the field
     * order.
     */
    InSampleSizeCalculator(boolean ceil, boolean decodeWithPowerOfTwo) {
        this.decodeWithPowerOfTwo = decodeWithPowerOfTwo;
        this.ceil = ceil;
    }

    public boolean isDecodeWithPowerOfTwo() {
        return decodeWithPowerOfTwo;
    }

    /**
     * Compute the sample size. This value will be used for creating optimal bitmap.
     *
     * @param targetSampleSize Original sample size
     * @return Sample size
     */
    public int calculateSampleSize(double targetSampleSize) {
        int inSampleSize = 1;
        if (ceil) {
            if (decodeWithPowerOfTwo) {
                // The exponent is log2(targetSampleSize), rounded up
                inSampleSize = (int) Math.pow(2, Math.ceil(Math.log(1.0 / targetSampleSize) / Math.log(0.5)));
            } else {
                inSampleSize = (int) Math.ceil(targetSampleSize);
            }
        } else {
            if (decodeWithPowerOfTwo) {
                // For a target of 3.0 this gives 2^floor(1.58) = 2; a target below 1 gives a
                // negative exponent and casts to 0.
                inSampleSize = (int) Math.pow(2, Math.floor(Math.log(1.0 / targetSampleSize) / Math.log(0.5)));
            } else {
                inSampleSize = (int) Math.floor(targetSampleSize);
            }
        }

        return inSampleSize;
    }
}
