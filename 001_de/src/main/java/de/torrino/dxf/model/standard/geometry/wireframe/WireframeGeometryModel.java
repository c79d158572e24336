package de.torrino.dxf.model.standard.geometry.wireframe;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.model.standard.geometry.GeometryConverter;
import de.torrino.dxf.model.standard.spatial.DrawAble3DModel;
import de.torrino.dxf.model.standard.spatial.DrawSet3D;

/**
 * Special model object for wireframe geometry model.
 */
public class WireframeGeometryModel extends DrawAble3DModel {

	/**
	 * Constructor.
	 * @param file the file used as source for this model.
	 */
	public WireframeGeometryModel(DxfFile file)
	{
		// The base class must be set up from the file before the geometry is converted.
		super(file);

		// A new provider for each model, so the root it records belongs only to this conversion.
		WireframeGeometryElementProvider provider = new WireframeGeometryElementProvider();
		GeometryConverter c = new GeometryConverter(provider);
		c.convert(file);
		provider.getActualRoot();
	}
	
	@Override
	public DrawSet3D getDrawAbleRoot()
	{
		return null;
	}
}
