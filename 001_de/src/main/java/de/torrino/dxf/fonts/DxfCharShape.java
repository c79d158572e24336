package de.torrino.dxf.fonts;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Class for handling a character from a font
 */
public class		DxfCharShape extends BasicCharShape
{
	private char			c; //  the character
	private float 			hv; //  horizontal version dist ofnext char
	private float 			vv; //  vertical version dist of next char
	/** the outline of the character */
	private GeneralPath		path;

	/**
	 * create a new char shape
	 * @param c the character
	 * @param shv the advance
	 * @param svv the vertical advance
	 * @param shape the shape of the character
	 * @param trans the transformation of the just read in shape
	 */
	public DxfCharShape(char c, double shv, double svv, Shape shape, AffineTransform trans)
	{
		this.c = c;
		hv = (float)shv;
		vv = (float)svv;
		path = getCleanedShape(shape, trans);
	}

	/**
	 * Reads one record: ushort char, float advances, ushort line count, then for each line a
	 * ushort point count and x,y float pairs; the order must match write().
	 */
	public DxfCharShape(InputStream fIn) throws IOException
	{
		int lnCnt, ptCnt, i;
		float x, y;

		// Characters are stored as 16 bits, so the cast loses nothing.
		c = (char)DvftFontFile.readUShort(fIn);
		hv = DvftFontFile.readFloat(fIn);
		vv = DvftFontFile.readFloat(fIn);

		lnCnt = DvftFontFile.readUShort(fIn);
		path = new GeneralPath();
		while (lnCnt-- > 0)
		{
			ptCnt = DvftFontFile.readUShort(fIn);
			for (i = 0; i < ptCnt; i++)
			{
				x = DvftFontFile.readFloat(fIn);
				y = DvftFontFile.readFloat(fIn);
				// Each line begins a new subpath; a line with one point adds only a moveTo and one
				// with none adds nothing.
				if (i == 0) this.path.moveTo(x, y);
				else this.path.lineTo(x, y);
			}
		}
	}

	public void write(OutputStream out) throws IOException
	{
		float pts[][][];
		DvftFontFile.writeUShort(out, this.c);
		DvftFontFile.writeFloat(out, this.hv);
		DvftFontFile.writeFloat(out, this.vv);

		// Indexed as [line][point][x or y], matching the loop the stream constructor reads.
		pts = this.getLineArray();
		DvftFontFile.writeUShort(out, pts.length);
		for (int lnIdx = 0; lnIdx < pts.length; lnIdx++)
		{
			DvftFontFile.writeUShort(out, pts[lnIdx].length);
			for (int pIdx = 0; pIdx < pts[lnIdx].length; pIdx++)
			{
				DvftFontFile.writeFloat(out, pts[lnIdx][pIdx][0]);
				DvftFontFile.writeFloat(out, pts[lnIdx][pIdx][1]);
			}
		}
	}

	/**
	 * Writes the given code in place of the character and leaves out both advances, so its output
	 * does not match the layout the stream constructor reads.
	 */
	final void writeWithCode(int code, OutputStream out) throws IOException
	{
		float pts[][][];
		DvftFontFile.writeUShort(out, code);

		pts = this.getLineArray();
		DvftFontFile.writeUShort(out, pts.length);
		for (int lnIdx = 0; lnIdx < pts.length; lnIdx++)
		{
			DvftFontFile.writeUShort(out, pts[lnIdx].length);
			for (int pIdx = 0; pIdx < pts[lnIdx].length; pIdx++)
			{
				DvftFontFile.writeFloat(out, pts[lnIdx][pIdx][0]);
				DvftFontFile.writeFloat(out, pts[lnIdx][pIdx][1]);
			}
		}
	}

	/**
	 * Gets the character contained in this shape
	 * @return the character contained in this char shape
	 */
	public char		getCharacter()
	{
		return this.c;
	}

	/**
	 * get horizontal advance
	 * @return hdist
	 */
	public float	getHorizontalAdvance()
	{
		return this.hv;
	}

	/**
	 * get vert advance
	 * @return vdist
	 */
	public float	getVerticalAdvance()
	{
		return this.vv;
	}

	// shape methods, uses the GeneralPath
	public boolean isFilled() { return false; }

	/**
	 * All Shape queries delegate to the outline path, so bounds and hit tests follow its geometry.
	 */
	@Override
	public PathIterator getPathIterator(AffineTransform at)
	{
		return this.path.getPathIterator(at);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform at, double flatness)
	{
		return this.path.getPathIterator(at, flatness);
	}

	@Override
	public boolean contains(double x, double y)
	{
		return this.path.contains(x, y);
	}

	@Override
	public boolean contains(double x, double y, double w, double h)
	{
		return this.path.contains(x, y, w, h);
	}

	@Override
	public boolean intersects(double x, double y, double w, double h)
	{
		return this.path.intersects(x, y, w, h);
	}

	@Override
	public Rectangle getBounds()
	{
		return this.path.getBounds();
	}

	@Override
	public boolean contains(Point2D p)
	{
		return this.path.contains(p);
	}

	@Override
	public Rectangle2D getBounds2D()
	{
		// An empty outline yields empty bounds, which getBoundingBox skips.
		return this.path.getBounds2D();
	}

	@Override
	public boolean contains(Rectangle2D	r)
	{
		return this.path.contains(r);
	}

	@Override
	public boolean intersects(Rectangle2D r)
	{
		return this.path.intersects(r);
	}
}
