package com.elravia.base.ui;

public class DefaultDegreeProvider implements IDegreeProvider {


    @Override
    public float[] getDegrees(int count, float range) {
        // Zero or negative counts get an empty array instead of an exception from new
        // float[count].
        if(count > 0) {
            float[] results = new float[count];
            // fewer than 4 items leave a gap at both ends; otherwise they span the whole range
            int intervals = 0;
            // Example with range 90: count 3 gives step 22.5 and angles 22.5, 45, 67.5; count 4
            // gives step 30 and angles 0, 30, 60, 90.
            if(count < 4) intervals = count + 1;
            else  intervals = count - 1;
            float itemPad = range / (intervals);
            for(int i = 0; i < count; i++) {
                if(count < 4) results[i] = itemPad * (i + 1);
                else results[i] = itemPad * i;
            }
            return results;
        } else {
            return new float[0];
        }

    }

}
