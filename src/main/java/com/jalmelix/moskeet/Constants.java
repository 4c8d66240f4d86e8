package com.jalmelix.moskeet;

public class Constants {

    /**
     * Fallback colours for species without a configured colour, picked by the species' position.
     */
    public static final int[] MATERIAL_COLORS = {
            0xFFE53935, 0xFF1E88E5, 0xFF43A047, 0xFFFB8C00,
            0xFF8E24AA, 0xFF00ACC1, 0xFFFDD835, 0xFF6D4C41,
            0xFFD81B60, 0xFF3949AB, 0xFF7CB342, 0xFFF4511E,
            0xFF5E35B1, 0xFF00897B, 0xFFC0CA33, 0xFF546E7A
    };
}
