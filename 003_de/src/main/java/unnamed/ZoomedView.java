/*
 * Animates a zoom onto bounds: each step receives start and end progress values and asks the view
 * to zoom to an interpolated area.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;

/**
 * Performs a smooth transition for zooming to a part of the image.
 */
public final class ZoomedView extends Animation {
    private final Rectangle2D bounds;
    private final boolean preserveAspect;
    public ZoomedView(final DrawingView view,
                      Rectangle2D bounds,
                      boolean preserveAspect) {
        super(view);
        this.bounds=bounds;
        this.preserveAspect=preserveAspect;
    }

    @Override
    protected final void step(double start, double end) {
        // Calculate the update parameters
        Dimension d=view.getCanvasSize();
        // Scale that fits bounds into the canvas: 800x600 and 200x100 give min(4, 6)=4.
        double factor=Math.min(d.width/bounds.getWidth(), d.height/bounds.getHeight());

        // The guard also keeps pre-1 in fx and fy from being zero.
        if (factor!=1.0) {
            double delta=end-start;
            // For factor 4 and delta 0.5, scale is 2, so factor becomes 2/4=0.5 and the area is
            // w/0.5 wide.
            double scale=Math.pow(factor, delta);
            double pre=factor;
            factor=scale/pre;
            double x=bounds.getCenterX()-d.width/2/pre;
            double y=bounds.getCenterY()-d.height/2/pre;
            double w=d.width/pre;
            double h=d.height/pre;
            double fx=x*pre/(pre-1d);
            double fy=y*pre/(pre-1d);
            Rectangle2D.Double area=new Rectangle2D.Double(
                    fx-(fx-x)/factor,
                    fy-(fy-y)/factor,
                    w/factor, h/factor);
            // The last argument tells the view whether this step reaches the end.
            view.zoomToArea(area, preserveAspect, end>=1.0);
        }
    }
}
