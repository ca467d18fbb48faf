/*
 * Draws the pressure chart by sizing the public plotter to the canvas on every onDraw and handing
 * it the canvas, so plotter must be assigned before the first draw.
 */
package org.zalnovio.mubarometer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class PressurePlotView extends View {

    public Plotter plotter;

    public PressurePlotView(Context context) {
        super(context);
    }

    public PressurePlotView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void onDraw(Canvas canvas) {
        plotter.setPlotSize(canvas.getWidth(), canvas.getHeight());
        plotter.drawPlot(canvas);
    }

}
