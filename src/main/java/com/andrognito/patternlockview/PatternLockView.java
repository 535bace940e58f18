/*
 * Turns touch gestures into an ordered list of shared Dot instances and draws that list as a line
 * over a grid of circles. A touch down clears the previous pattern and starts a new one. Each
 * point of the move is then tested against the grid, and dots are added in the order they are
 * reached. The pattern list and the selected matrix always change together: addDot sets both and
 * resetPattern clears both. onDraw reads them along with the view mode and the finger position.
 */
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.talsario.PatternListener;
import com.andrognito.patternlockview.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots joined by dragging a finger. Listeners hear the start, each added dot, the
 * finished pattern (finger up) and clearing.
 */
public class PatternLockView extends View {

    /**
     * The grid is always square, with this many rows and columns.
     */
    private static final int DOT_COUNT = 3;
    /** Part of a cell's smaller side, around the dot centre, that a touch must fall in. */
    private static final float HIT_FACTOR = 0.35f;

    /**
     * How the drawn pattern is shown.
     */
    public static class PatternViewMode {
        public static final int CORRECT = 0;
        public static final int WRONG = 2;
    }

    /**
     * One dot of the grid; the nine instances are shared.
     */
    public static class Dot {
        /**
         * Filled once in the static block, so of returns the same object for the same cell and
         * identity comparison works. An index outside 0 to 2 throws
         * ArrayIndexOutOfBoundsException.
         */
        private static final Dot[][] DOTS = new Dot[DOT_COUNT][DOT_COUNT];

        static {
            for (int row = 0; row < DOT_COUNT; row++) {
                for (int column = 0; column < DOT_COUNT; column++) {
                    DOTS[row][column] = new Dot(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        public static Dot of(int row, int column) {
            return DOTS[row][column];
        }
    }

    private final List<PatternListener> listeners = new ArrayList<>();
    private final List<Dot> pattern = new ArrayList<>();
    /**
     * Mirrors the pattern list so membership checks are a single array lookup instead of a list
     * search.
     */
    private final boolean[][] selected = new boolean[DOT_COUNT][DOT_COUNT];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int normalColor;
    private int correctColor;
    private int wrongColor;
    private float dotRadius;
    private float selectedDotRadius;
    /**
     * WRONG changes only the colour used for the line and the selected dots.
     */
    private int viewMode = PatternViewMode.CORRECT;
    /**
     * True from a touch down until the finger lifts, the gesture is cancelled, or the pattern is
     * reset. Move and up events are ignored while it is false.
     */
    private boolean drawing;
    private float touchX;
    private float touchY;
    /**
     * Zero until the first onSizeChanged, and hitDot treats zero as "no dot under the touch".
     */
    private float cellWidth;
    private float cellHeight;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalColor = ResourceUtils.getColor(context, R.color.pattern_lock_normal_color);
        correctColor = ResourceUtils.getColor(context, R.color.pattern_lock_correct_color);
        wrongColor = ResourceUtils.getColor(context, R.color.pattern_lock_wrong_color);
        // The dimension resources give diameters, and they are halved here because drawCircle
        // takes a radius.
        dotRadius = ResourceUtils.getDimension(context, R.dimen.pattern_lock_dot_size) / 2;
        selectedDotRadius = ResourceUtils.getDimension(context, R.dimen.pattern_lock_dot_selected_size) / 2;
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(ResourceUtils.getDimension(context, R.dimen.pattern_lock_path_width));
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void addPatternLockListener(PatternListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes the pattern and returns to the correct mode.
     */
    public void clearPattern() {
        // Listeners are told about the clear even when the pattern was already empty.
        resetPattern();
        for (PatternListener listener : listeners) {
            listener.onPatternCleared();
        }
    }

    /**
     * PatternViewMode.WRONG shows the pattern in red until the next touch or clear.
     */
    public void setViewMode(int mode) {
        viewMode = mode;
        invalidate();
    }

    public int getDotCount() {
        return DOT_COUNT;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, a width of 330 with 15 padding on each side gives 300 / 3 = 100 pixels per
        // cell.
        cellWidth = (w - getPaddingLeft() - getPaddingRight()) / (float) DOT_COUNT;
        cellHeight = (h - getPaddingTop() - getPaddingBottom()) / (float) DOT_COUNT;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every new gesture starts from an empty pattern, which also ends a WRONG display.
                resetPattern();
                drawing = true;
                for (PatternListener listener : listeners) {
                    listener.onPatternStart();
                }
                trackTouch(event.getX(), event.getY());
                // Returning true for the down event is what makes the view receive the following
                // move and up events.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    // Points batched between move events are replayed in order, so a fast swipe
                    // does not skip a dot it passed over.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        trackTouch(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    trackTouch(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    trackTouch(event.getX(), event.getY());
                    // drawing is cleared before the redraw, so the line no longer follows the
                    // lifted finger.
                    drawing = false;
                    invalidate();
                    // Lifting without touching any dot counts as a clear, not as a detected
                    // pattern.
                    if (pattern.isEmpty()) {
                        clearPattern();
                    } else {
                        // A copy, as listeners may clear the pattern while reading it.
                        List<Dot> detected = new ArrayList<>(pattern);
                        for (PatternListener listener : listeners) {
                            listener.onPatternDetected(detected);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (drawing) {
                    // A cancelled gesture discards whatever part of the pattern was drawn, without
                    // reporting it as detected.
                    clearPattern();
                }
                return true;
            default:
                // Other actions, such as extra pointers going down, are not handled and are passed
                // on.
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int patternColor = viewMode == PatternViewMode.WRONG ? wrongColor : correctColor;
        if (!pattern.isEmpty()) {
            // rewind empties the path but keeps its internal storage for reuse on the next frame.
            path.rewind();
            for (int i = 0; i < pattern.size(); i++) {
                Dot dot = pattern.get(i);
                if (i == 0) {
                    path.moveTo(centerX(dot.getColumn()), centerY(dot.getRow()));
                } else {
                    path.lineTo(centerX(dot.getColumn()), centerY(dot.getRow()));
                }
            }
            if (drawing) {
                // While drawing, the line runs on from the last dot to the finger.
                path.lineTo(touchX, touchY);
            }
            pathPaint.setColor(patternColor);
            canvas.drawPath(path, pathPaint);
        }
        // Dots are drawn after the line so they appear on top of it.
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                boolean inPattern = selected[row][column];
                dotPaint.setColor(inPattern ? patternColor : normalColor);
                canvas.drawCircle(centerX(column), centerY(row),
                        inPattern ? selectedDotRadius : dotRadius, dotPaint);
            }
        }
    }

    /**
     * Follows the finger and adds the dot under it, first adding a dot passed over between it and
     * the previous one (e.g. the middle of a row).
     */
    private void trackTouch(float x, float y) {
        touchX = x;
        touchY = y;
        Dot hit = hitDot(x, y);
        // A dot already in the pattern is skipped, so each dot appears in the pattern at most
        // once.
        if (hit != null && !selected[hit.getRow()][hit.getColumn()]) {
            if (!pattern.isEmpty()) {
                Dot last = pattern.get(pattern.size() - 1);
                int rowStep = hit.getRow() - last.getRow();
                int columnStep = hit.getColumn() - last.getColumn();
                // Both steps are even only when the move skips exactly one cell in a straight or
                // diagonal line. For example, last (0,0) and hit (0,2) give steps 0 and 2, so the
                // middle is (0,1), and (0,0) to (2,2) gives (1,1). A move like (0,0) to (1,2) has
                // an odd row step and adds no middle dot.
                if (rowStep % 2 == 0 && columnStep % 2 == 0) {
                    Dot middle = Dot.of(last.getRow() + rowStep / 2, last.getColumn() + columnStep / 2);
                    if (!selected[middle.getRow()][middle.getColumn()]) {
                        // The middle dot is reported to listeners as its own added cell, before
                        // the dot that was hit.
                        addDot(middle);
                    }
                }
            }
            addDot(hit);
        }
        invalidate();
    }

    private void addDot(Dot dot) {
        selected[dot.getRow()][dot.getColumn()] = true;
        pattern.add(dot);
        // Listeners get a snapshot, so later additions do not change a list they kept.
        List<Dot> progress = new ArrayList<>(pattern);
        for (PatternListener listener : listeners) {
            listener.onPatternCellAdded(progress);
        }
    }

    /**
     * The dot whose centre is within the hit radius of the point, or null.
     */
    private Dot hitDot(float x, float y) {
        if (cellWidth <= 0 || cellHeight <= 0) {
            return null;
        }
        // With 15 padding and 100-pixel cells, x = 250 gives (250 - 15) / 100 = 2.35, which
        // truncates to column 2.
        int column = (int) ((x - getPaddingLeft()) / cellWidth);
        int row = (int) ((y - getPaddingTop()) / cellHeight);
        // The cast truncates toward zero, so a point slightly above or left of the padding would
        // become cell 0. The explicit padding check rejects it.
        if (x < getPaddingLeft() || y < getPaddingTop() || column >= DOT_COUNT || row >= DOT_COUNT) {
            return null;
        }
        // With 100-pixel cells, the radius is 35. For x = 250, the centre of column 2 is 15 + 200
        // + 50 = 265, so dx = -15, which is inside the radius.
        float hitRadius = Math.min(cellWidth, cellHeight) * HIT_FACTOR;
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        // Comparing squared distances avoids a square root.
        if (dx * dx + dy * dy > hitRadius * hitRadius) {
            return null;
        }
        return Dot.of(row, column);
    }

    private void resetPattern() {
        pattern.clear();
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                selected[row][column] = false;
            }
        }
        // Resetting the pattern also returns the view to CORRECT mode.
        viewMode = PatternViewMode.CORRECT;
        drawing = false;
        invalidate();
    }

    private float centerX(int column) {
        // The centre is the middle of the column's cell. With 15 padding and 100-pixel cells,
        // column 0 is at 65.
        return getPaddingLeft() + column * cellWidth + cellWidth / 2;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight + cellHeight / 2;
    }
}
