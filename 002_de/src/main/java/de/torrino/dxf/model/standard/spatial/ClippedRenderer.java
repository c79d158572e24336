/*
 * Wraps a renderer made by a RendererFactory around a HitTester for a viewport rectangle, so
 * drawing goes through that renderer while the hit tester records whether anything reached the
 * area. commit clears the hit state, isClosed reads it and getBounds reports the hit tester's
 * bounds. Every StateStack call is passed straight to the wrapped renderer. SpatialBase.renderTo
 * calls commit before rendering and isClosed afterwards.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import unnamed.ClipResult;
import unnamed.DrawMode;
import unnamed.Bounds;
import unnamed.Transform2;
import unnamed.Point33;
import unnamed.Shape2;

/**
 * A {@link Bounded} target that forwards all drawing to a renderer created for a
 * hit tester on the given area.
 *
 */
public final class ClippedRenderer implements Bounded
    {
        private final StateStack dxfRenderer;
        private HitTester clip;

        public ClippedRenderer(final Rectangle2D vp, final RendererFactory target)
        {
            // The hit tester has to exist before the factory call, because the renderer is created
            // to draw into it.
            clip = new HitTester(vp);
            dxfRenderer = target.create(clip);
        }


        @Override
		public final void commit()
        {
            // Clears the hit state, so a following isClosed reflects only drawing done after this
            // call.
            clip.reset();
        }


        @Override
		public final boolean isClosed()
        {
            // True when the hit tester reports a hit since the last commit.
            return clip.isHit();
        }


        @Override
		public final Rectangle2D getBounds()
        {
            return clip.getBounds();
        }




        //---------------------------------
        //-- Wrappers for the dxfRenderer --
        //---------------------------------




        @Override
		public final void setTransform(Transform2 transform)
        {
            dxfRenderer.setTransform(transform);
        }


        @Override
		public final void pop()
        {
            // The wrapped renderer keeps the transform stack, so pushes made through setTransform
            // and pops made here must stay balanced on it.
            dxfRenderer.pop();
        }


        @Override
		public final Transform2 getModelTransform()
        {
            return dxfRenderer.getModelTransform();
        }


        @Override
		public final void addLine(Point33 start, Point33 end, Color color, double width)
        {
            dxfRenderer.addLine(start, end, color, width);
        }


        @Override
		public final void addPolyline(Point33[] points, int count, Color color, double width, DrawMode mode)
        {
            dxfRenderer.addPolyline(points, count, color, width, mode);
        }


        @Override
		public final void addFace(Shape2 face, Color color, double width)
        {
            dxfRenderer.addFace(face, color, width);
        }


        @Override
		public final void addShape(Drawable shape)
        {
            dxfRenderer.addShape(shape);
        }


        @Override
		public final void flush()
        {
            dxfRenderer.flush();
        }


        @Override
		public final void complete()
        {
            dxfRenderer.complete();
        }


        @Override
		public final ClipResult intersect(Bounds e, Transform2 m)
        {
            // Clip decisions come from the wrapped renderer, not from the hit tester.
            return dxfRenderer.intersect(e, m);
        }


        @Override
		public final int depth()
        {
            return dxfRenderer.depth();
        }


        @Override
		public final void setLevel(int level)
        {
            // State calls such as this one change the wrapped renderer, which clones share, so
            // they affect every copy.
            dxfRenderer.setLevel(level);
        }


        @Override
		public final boolean isActive()
        {
            return dxfRenderer.isActive();
        }


        @Override
		public final void setActive(boolean flag)
        {
            dxfRenderer.setActive(flag);
        }


        @Override
		public final void setRoot(RenderTarget root)
        {
            dxfRenderer.setRoot(root);
        }


        @Override
		public final Rectangle2D getArea()
        {
            return dxfRenderer.getArea();
        }


        @Override
		public final Transform2 getTransform()
        {
            return dxfRenderer.getTransform();
        }


        @Override
		public final Object clone()
        {
            try
            {
                // dxfRenderer is final and remains the same object as the original's, so the copy
                // keeps the hit tester that this renderer draws into.
                final ClippedRenderer copy = (ClippedRenderer)super.clone();
                copy.clip = this.clip;
                return copy;
            }
            catch (CloneNotSupportedException e)
            {
                // If cloning fails, the error is logged and null is returned, so callers of clone
                // must handle null.
                Debug.error(e);
                return null;
            }
        }
    }
// ClippedRenderer
