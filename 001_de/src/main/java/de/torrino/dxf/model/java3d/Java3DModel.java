/*
 * Builds a Java 3D scene graph from a DXF file through Java3DConverter, with an optional model
 * transform, clip box, picking and entity-type filtering. The constructor does all the work: it
 * configures the converter, converts, collects the provider's appearances and layer visibilities,
 * and adds an extra root when a transform or box is given. setWireframeMode and swapBlackAndWhite
 * later change those appearances in place, while getSceneGraph hands out copies of the built tree.
 */
package de.torrino.dxf.model.java3d;

import de.torrino.dxf.file.DxfConverter;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.model.AbstractBaseModel;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingBox;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Group;
import javax.media.j3d.ModelClip;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Point3d;
import javax.vecmath.Vector4d;

public class Java3DModel
        extends AbstractBaseModel
{
    /**
     * Limits for clip-plane distances; bounds beyond them are treated as unbounded.
     */
    public static final double LOWEST_CLIP_DISTANCE = -1E30;
    public static final double HIGHEST_CLIP_DISTANCE = 1E30;

    public Java3DModel(DxfFile dxffile, AppearanceProvider appearanceProvider, boolean fitLineStyles)
    {
        this(dxffile, appearanceProvider, fitLineStyles, null, true, null, null);
    }

    public Java3DModel(DxfFile dxffile, AppearanceProvider appearanceProvider, boolean fitLineStyles, BoundingBox boundingBox, boolean enablePicking, Transform3D ttransform, Collection entityTypesOfInterest)
    {
        this(dxffile, appearanceProvider, fitLineStyles, boundingBox, enablePicking, ttransform, entityTypesOfInterest, true, 0.0D);
    }

    public Java3DModel(DxfFile dxffile, AppearanceProvider appearanceProvider, boolean fitLineStyles, BoundingBox boundingBox, boolean enablePicking, Transform3D ttransform, Collection entityTypesOfInterest, boolean fillCircle, double fillingCircle_minimalSizeFactor)
    {
        super(dxffile);
        dxfFile = dxffile;
        Java3DConverter java3dconverter = new Java3DConverter(appearanceProvider);
        java3dconverter.setFittingLineStyles(fitLineStyles);
        // Every type listed here is switched off in the converter.
        if(entityTypesOfInterest != null)
        {
            for(Iterator iterator = entityTypesOfInterest.iterator(); iterator.hasNext();)
                java3dconverter.setConvertedType((DxfConverter.EntityTypeEnum)iterator.next(), false);

        }
        java3dconverter.setEnablePicking(enablePicking);
        // The box is given in world coordinates; with a transform it is mapped back by the inverse
        // transform, so it matches the untransformed geometry the converter builds below the
        // transform group.
        if(boundingBox != null)
            if(ttransform != null)
            {
                BoundingBox boundingBox_model = new BoundingBox(boundingBox);
                Transform3D inverseTransform = new Transform3D(ttransform);
                inverseTransform.invert();
                boundingBox_model.transform(inverseTransform);
                java3dconverter.setBoundingBox(boundingBox_model);
            } else
            {
                java3dconverter.setBoundingBox(boundingBox);
            }
        java3dconverter.setFillingCircle(fillCircle);
        // Minimal size is the factor times the diagonal of the file's entity bounds; for example
        // 0.01 with a 500-unit diagonal gives 5. Invalid bounds skip the call.
        if(fillingCircle_minimalSizeFactor > 0.0D)
        {
            unnamed.BoundingBox boundingBox_model = new unnamed.BoundingBox();
            dxffile.getEntities().traverse(boundingBox_model, unnamed.Transform2.IDENTITY);
            if(boundingBox_model.isValid())
                java3dconverter.setMinimalSize(fillingCircle_minimalSizeFactor * boundingBox_model.getSize().length());
        }
        java3dconverter.convert(dxffile);
        // Read after conversion, so the set holds the appearances handed out while converting.
        appearances = appearanceProvider.getAppearances();
        // A new root is needed when a transform group or a clip must sit above the converter's
        // group.
        if(ttransform != null || boundingBox != null)
        {
            sceneGraph = new BranchGroup();
            if(ttransform != null)
            {
                TransformGroup transformgroup = new TransformGroup(ttransform);
                transformgroup.addChild(java3dconverter.getBranchGroup());
                sceneGraph.addChild(transformgroup);
            } else
            {
                sceneGraph.addChild(java3dconverter.getBranchGroup());
            }
            sceneGraph.setCapability(17);
        } else
        {
            sceneGraph = java3dconverter.getBranchGroup();
        }
        // The clip uses the world-space box because it sits on the root, above any transform
        // group.
        if(boundingBox != null)
        {
            Point3d lower = new Point3d();
            Point3d upper = new Point3d();
            boundingBox.getLower(lower);
            boundingBox.getUpper(upper);
            // A flat extent is widened by one unit each way; for example lower.x = upper.x = 3
            // becomes 2..4.
            if(lower.x == upper.x)
            {
                lower.x--;
                upper.x++;
            }
            if(lower.y == upper.y)
            {
                lower.y--;
                upper.y++;
            }
            if(lower.z == upper.z)
            {
                lower.z--;
                upper.z++;
            }
            // Six planes, one pair per axis, each normal pointing away from the box. A plane is
            // enabled only when its bound lies inside the clip limits, so infinite bounds switch
            // it off while the clamped distance stays finite.
            ModelClip clip = new ModelClip(new Vector4d[] {
                    new Vector4d(-1D, 0.0D, 0.0D, clampClipDistance(lower.x)), new Vector4d(0.0D, -1D, 0.0D, clampClipDistance(lower.y)), new Vector4d(0.0D, 0.0D, -1D, clampClipDistance(lower.z)), new Vector4d(1.0D, 0.0D, 0.0D, -clampClipDistance(upper.x)), new Vector4d(0.0D, 1.0D, 0.0D, -clampClipDistance(upper.y)), new Vector4d(0.0D, 0.0D, 1.0D, -clampClipDistance(upper.z))
                },
                    new boolean[] {
                            lower.x > LOWEST_CLIP_DISTANCE, lower.y > LOWEST_CLIP_DISTANCE, lower.z > LOWEST_CLIP_DISTANCE, upper.x < HIGHEST_CLIP_DISTANCE, upper.y < HIGHEST_CLIP_DISTANCE, upper.z < HIGHEST_CLIP_DISTANCE
                    }
            );
            // A sphere of maximal radius lets the clip act everywhere, and the scope limits it to
            // this scene graph.
            clip.setInfluencingBounds(new BoundingSphere(new Point3d(0.0D, 0.0D, 0.0D), Double.MAX_VALUE));
            clip.addScope(sceneGraph);
            sceneGraph.addChild(clip);
        }
        // A provider without a map yields an empty one, so swapBlackAndWhite and callers never get
        // null.
        layerVisibilityMap = appearanceProvider.getLayerVisibilityMap();
        if(layerVisibilityMap != null)
            layerVisibilityMap = Collections.unmodifiableMap(layerVisibilityMap);
        else
            layerVisibilityMap = Collections.EMPTY_MAP;
    }

    /**
     * Keeps distances within ±1E30; for example -1E40 becomes -1E30.
     */
    private static double clampClipDistance(double distance)
    {
        if(distance < LOWEST_CLIP_DISTANCE)
            return LOWEST_CLIP_DISTANCE;
        return distance > HIGHEST_CLIP_DISTANCE ? HIGHEST_CLIP_DISTANCE : distance;
    }

    public Group getSceneGraph()
    {
        // Each call returns a new copy, so the stored graph itself is never handed out.
        return (Group)sceneGraph.cloneTree();
    }

    public void swapBlackAndWhite(boolean backgroundVisible)
    {
        // The call sits in the loop's update clause, so each layer is swapped once.
        for(Iterator iterator = layerVisibilityMap.values().iterator(); iterator.hasNext(); ((LayerVisibility)iterator.next()).swapBlackAndWhite(backgroundVisible));
    }

    public Map getLayerVisibilityMap()
    {
        return layerVisibilityMap;
    }

    @Override
    public DxfFile getDxfFile()
    {
        return dxfFile;
    }

    public void setWireframeMode(boolean wireframe)
    {
        // Sets the Utilities-wide mode first, then switches the polygon mode of every appearance
        // collected during construction, using one mode value for wireframe and another otherwise.
        Utilities.setWireframeMode(wireframe);
        if(appearances != null)
        {
            int mode = wireframe ? 1 : 2;
            for(Iterator i = appearances.iterator(); i.hasNext();)
            {
                Appearance appearance = (Appearance)i.next();
                appearance.getPolygonAttributes().setPolygonMode(mode);
            }

        }
    }

    private BranchGroup sceneGraph;
    private Map layerVisibilityMap;
    private final DxfFile dxfFile;
    private Collection appearances;
}
