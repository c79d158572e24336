/*
 * Supplies ConverterTester with a new GeometryConverter, given a new
 * WireframeGeometryElementProvider, on each createConverter call, so no two calls share either
 * object.
 */
package unnamed;

import de.torrino.dxf.file.DxfConverter;
import de.torrino.dxf.model.standard.geometry.GeometryConverter;
import de.torrino.dxf.model.standard.geometry.wireframe.WireframeGeometryElementProvider;

import tools.ConverterTester;

/**
 * A simple implementation of a ConverterTester.ConverterProvider.
 */
public final class WireframeConverterProvider implements ConverterTester.ConverterProvider
{
    public final DxfConverter createConverter()
    {
        return new GeometryConverter(new WireframeGeometryElementProvider());
    }
}
