package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.AngleUnit;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.Transform2;
import unnamed.ParseListener;
import unnamed.Point3;
import unnamed.Point33;
import unnamed.Vector32;

/**
 * The DXF entity ARC.
 *
 */
public class DxfARC extends DxfCircleBase {
	private double startAngle;
	private double endAngle;
	
	public DxfARC(DxfFile file) {
		super(file);
	}
	
	protected DxfARC(final DxfARC other, final CopyContext ctx) {
		super(other, ctx);
		startAngle = other.startAngle;
		endAngle = other.endAngle;
	}
	
	@Override
	public final boolean acceptDouble(short code, double doubleValue, final ParseListener handler) {
		switch (code) {
		
		case 50: // The start angle of the arc.
			this.startAngle = doubleValue;
			break;
		case 51: // The end angle of the arc.
			this.endAngle = doubleValue;
			break;
			
		default:
    		return super.acceptDouble(code, doubleValue, handler);
		}
		
		return true;
	}
	
	@Override
	public final void accept(EntityVisitor v, Object param) {
		v.accept(this, param);
	}
	
	@Override
	public final void writeBody(final CountingGroupWriter groupWriter) {
		this.writeEntity(groupWriter, true);

		groupWriter.write(10, getCenter());
		groupWriter.write(40, this.getRadius());
		final boolean writeInRawForm = getDocument().usesSubclassMarkers();
		if (writeInRawForm) {
			writeEntityTail(groupWriter);
			writeEntityData(groupWriter, "AcDbArc");
		}
		groupWriter.write(50, startAngle);
		groupWriter.write(51, endAngle);
		if (!writeInRawForm) {
			writeEntityTail(groupWriter);
		}
		this.writeExtendedData(groupWriter);
		groupWriter.addGroupCount(4);
	}

    @Override
	public final String getSubclassMarker() {
		return "AcDbCircle";
	}
    
	@Override
	public final void writeGeometry(final CurveSink visitor, final Transform2 coordTransform) {
    	final Transform2 fullTransform = transform(coordTransform);
    	final int segments = 16;
    	double end = endAngle;
    	while (end < startAngle) end += 360;
    	final double angleDelta = Math.toRadians(end - startAngle) / segments;
		final double thickness = getThickness();
		double angle = Math.toRadians(startAngle);
		// Approximate the arc by line segments
		for (int cnt = 0; cnt <= segments; ++cnt) {
			final Vector32 deltaPoint = new Vector32(radius * Math.cos(angle), radius * Math.sin(angle), 0);
			final Point33 actualPoint = center.getCenter(deltaPoint);
			final Point33 transformedPoint = fullTransform.transformPoint(actualPoint);
			visitor.addVertex(transformedPoint);
			if (thickness != 0) {
				actualPoint.z += thickness;
				final Point33 upperPoint = fullTransform.transformPoint(actualPoint);
				visitor.addVertex(upperPoint);
			}
			angle += angleDelta;
		}
	}
	
    @Override
	public final void addProperties(final Collection properties) {
        super.addProperties(properties);
        properties.add(DescribedValue.of("infARCstartAngle", Double.valueOf(startAngle), new int[]{50}));
        properties.add(DescribedValue.of("infARCendAngle", Double.valueOf(endAngle), new int[]{51}));
	}
	
	@Override
	public final PolylineBuilder tessellate(int maxSegmentLength) {
		final double radius = this.getRadius();
		double startAngle = AngleUnit.convert(this.startAngle, AngleUnit.Degrees, AngleUnit.Radians);
		double endAngle = AngleUnit.convert(this.endAngle, AngleUnit.Degrees, AngleUnit.Radians);
		final Point3 center = this.getCenter();

		PolylineBuilder result = new PolylineBuilder();
        if (!(radius > 0) || endAngle == startAngle) {
			// Degenerate arc: only the center point is added
			result.addPoint(center);
        } else {
			// Normalize the angles so that the end angle lies behind the start angle
			if (endAngle < startAngle) {
				startAngle = CopyContext.normalizeAngle(startAngle);
				endAngle = CopyContext.normalizeAngle(endAngle);
				if (endAngle <= startAngle) {
					endAngle += 2 * Math.PI;
				}
			}
			double sweepAngle = endAngle - startAngle;

			// Do we have a full circle?
			boolean isFullCircle;
			if (sweepAngle >= AngleUnit.FULL_CIRCLE) {
				sweepAngle = AngleUnit.FULL_CIRCLE;
				isFullCircle = true;
			} else {
				isFullCircle = false;
			}
	        
			// The number of segments is proportional to the swept angle
			final double tempLength = sweepAngle * maxSegmentLength;
			final double tempSegmentCount = tempLength / AngleUnit.FULL_CIRCLE;
			int segmentCount = (int) Math.ceil(tempSegmentCount);
			if (segmentCount <  2) {
				segmentCount = 2;
			}
			
			// We can finally compute the step angle (which is the arc
			// length divided by the number of wanted segments...
			double stepAngle = sweepAngle / segmentCount;
	        if (stepAngle == 0) {
	        	// Fall back to the given number of segments for a full circle
	        	isFullCircle = true;
	        	stepAngle = AngleUnit.FULL_CIRCLE / maxSegmentLength;
	        	segmentCount = maxSegmentLength;
	        }
			
			// Construct the points along the arc; a full circle leaves out the last point
			int cnt = segmentCount - (isFullCircle ? 1 : 0);
			while(cnt >= 0) {
				result.addPoint(
					center.getX() + radius * Math.cos(startAngle), 
					center.getY() + radius * Math.sin(startAngle),
					center.getZ());
				startAngle += stepAngle;
				--cnt;
			}
			
			if (isFullCircle) {
				// Close the polyline for a full circle
				result.close();
			}
        }
		
		return result;
	}
	
	@Override
	public final EntityType getVersionFilter() {
		return EntityVisitor.ARC;
	}
	
	@Override
	public final String getEntityName() {
		return "ARC";
	}
	
	@Override
	protected final boolean acceptsFilter(final DxfEntityFlag flag) {
		return false;
	}

	@Override
	protected final DxfObjectBase createCopy(final CopyContext ctx) {
		return new DxfARC(this, ctx);
	}
}
