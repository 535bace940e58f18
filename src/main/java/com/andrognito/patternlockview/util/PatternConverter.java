package com.andrognito.patternlockview.util;

import com.andrognito.patternlockview.PatternLockView;

import java.util.ArrayList;
import java.util.List;

public class PatternConverter {

    public static String patternToString(PatternLockView patternLockView, List<PatternLockView.Dot> patternDotList) {
        if (patternDotList == null) {
            // A null list gives the same empty string as an empty list.
            return "";
        }
        final int patternSize = patternDotList.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < patternSize; i++) {
            PatternLockView.Dot dot = patternDotList.get(i);
            // Each dot becomes row * dotCount + column, one character in base 36. On a 3-wide
            // grid, row 1, column 2 gives 5; an index of 10 or more is a letter, which
            // stringToPattern reads back.
            sb.append(Character.forDigit(dot.getColumn() + dot.getRow() * patternLockView.getDotCount(), 36));
        }
        return sb.toString();
    }

    public static List<PatternLockView.Dot> stringToPattern(
            PatternLockView patternLockView, String patternString) {
        List<PatternLockView.Dot> cellPattern = new ArrayList<>();
        for (int i = 0; i < patternString.length(); i++) {
            // Reverses the index one digit at a time. With a grid 3 wide, 5 gives 5 / 3 = 1 and 5
            // % 3 = 2.
            int j = Character.getNumericValue(patternString.charAt(i));
            cellPattern.add(PatternLockView.Dot.of(j / patternLockView.getDotCount(),
                    j % patternLockView.getDotCount()));
        }
        return cellPattern;
    }
}
