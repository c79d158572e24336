/*
 * Orders image candidates by how far their aspect ratio strays from the reference ratio, closest
 * first.
 */
package de.torrino.dxf.file;

import java.util.Comparator;

/**
 * Determines the best image format for the given dimension.
 */
final class AspectRatioComparator implements Comparator
{
	private double referenceRatio;

	AspectRatioComparator(final DxfOleBase entity, final double ratio) {
		referenceRatio = ratio;
	}

	public final int compare(final Object ic1, final Object ic2)
	{
		final ImageCandidate img1 = (ImageCandidate)ic1;
		final ImageCandidate img2 = (ImageCandidate)ic2;
		double r1;
		// Inverting ratios below 1 makes deviation symmetric: against reference 0.5, candidates of
		// 0.25 and 1.0 both score 2.0.
		if ((r1 = img1.aspectRatio / referenceRatio) < 1.0)
    r1 = 1.0 / r1;
		double r2;
		if ((r2 = img2.aspectRatio / referenceRatio) < 1.0)
    r2 = 1.0 / r2;

		return Double.compare(r1, r2);
	}
}
