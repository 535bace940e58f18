package com.andrognito.patternlockview.talsario;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * Callbacks for drawing a pattern: start, clear, each added dot, and the finished pattern.
 */
public interface PatternListener {
    void onPatternStart();

    void onPatternCleared();

    void onPatternCellAdded(List<PatternLockView.Dot> pattern);

    void onPatternDetected(List<PatternLockView.Dot> pattern);
}
