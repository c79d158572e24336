/*
 * Supplies ConverterTester with a new ShapeConverter, built around a new RichShapeCreator, on each
 * createConverter call, so no two calls share either object.
 */
package unnamed;

import de.torrino.dxf.file.DxfConverter;
import de.torrino.dxf.model.java2d.ShapeConverter;
import de.torrino.dxf.model.java2d.rich.RichShapeCreator;

import tools.ConverterTester;

/**
 * A simple implementation of a ConverterTester.ConverterProvider.
 */
public final class ShapeConverterProvider implements ConverterTester.ConverterProvider
{
    public final DxfConverter createConverter()
    {
        return new ShapeConverter(new RichShapeCreator());
    }
}
