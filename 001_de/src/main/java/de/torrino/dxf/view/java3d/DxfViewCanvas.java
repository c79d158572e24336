package de.torrino.dxf.view.java3d;

import com.sun.j3d.utils.universe.PlatformGeometry;
import com.sun.j3d.utils.universe.SimpleUniverse;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfReporter;
import de.torrino.dxf.model.java3d.BasicAppearanceProvider;
import de.torrino.dxf.model.java3d.Java3DModel;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Group;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Node;
import javax.media.j3d.Screen3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

/**
 * A Java3D viewer component, able to display one or more DXF files.
 */
public class DxfViewCanvas extends Canvas3D implements DxfReporter
{
	/**
	 * A persistent, serializable object describing an abstract model view.
	 * You can get the transformation of the current view using
	 * {@link DxfViewCanvas#getViewTransformation}, save this description
	 * somewhere and restore it using {@link DxfViewCanvas#setViewTransformation}.<br>
	 */
	public static class ViewTransformation implements Serializable
	{
		double fieldOfView;
		MouseOrbitBehaviorGroup.TransformState transformState;
		
		public ViewTransformation( String stringRepresentation )
		throws NumberFormatException
		{
			// Splits at the first comma: a double's text never holds one, so everything after it,
			// commas included, goes to TransformState.
			int lastComma = stringRepresentation.indexOf( ',' );
			if ( lastComma < 0 )
				throw new NumberFormatException( "Invalid representation: "+stringRepresentation );
			
			fieldOfView = Double.parseDouble( stringRepresentation.substring( 0, lastComma ) );
			
			transformState = new MouseOrbitBehaviorGroup.TransformState( stringRepresentation.substring( lastComma+1 ) );
		}
		
		ViewTransformation( double fieldOfView, MouseOrbitBehaviorGroup.TransformState transformState )
		{
			this.fieldOfView = fieldOfView;
			this.transformState = transformState;
		}
		
		public String getStringRepresentation()
		{
			StringBuffer result = new StringBuffer();
			// Same layout the string constructor reads back: field of view, a comma, then the
			// transform state's text.
			result.append( fieldOfView ).append( ',' ).append( transformState );
			
			return result.toString();
		}
	}

	// the "infinity" bounding sphere, for background and light infinite positioning
	protected static final BoundingSphere INFINITY = new BoundingSphere( new Point3d( 0, 0, 0 ), Double.POSITIVE_INFINITY );

	private SimpleUniverse universe;
	
	/**
	 * Background object for "color wash"
	 */
	private Background background;
	
	/**
	 * Model registry
	 */
	private List models;
	
	/**
	 * Whether black and white are swapped on the models (bright background)
	 */
	private boolean blackAndWhite;
	private BasicAppearanceProvider appearanceProvider;
	
	private BranchGroup rootGroup;
	private TransformGroup interactionGroup;
	protected TransformGroup modelUnifyGroup;
	protected Group modelsAttachGroup;
	protected MouseOrbitBehaviorGroup orbitBehaviorGroup;
	
	/**
	 * The progress shower
	 */
	private ConversionProgressShower progressShower;

	/**
	 * Wireframe mode
	 */
	private boolean wireframeMode;
	
	public DxfViewCanvas( GraphicsConfiguration graphicsConfiguration, boolean offScreenRendering, boolean showBallCircle )
	{
		this( null, null, graphicsConfiguration, offScreenRendering, showBallCircle );
	}
	
	public DxfViewCanvas( DxfFile file, ConversionProgressShower progressShower, GraphicsConfiguration graphicsConfiguration, boolean offScreenRendering, boolean showBallCircle )
	{
		super( graphicsConfiguration, offScreenRendering );
		
		wireframeMode = false;
		models = new LinkedList();
		blackAndWhite = false;
		appearanceProvider = new BasicAppearanceProvider();
		
		this.progressShower = progressShower;
		
		// Two transform groups on the viewing platform; the orbit behavior drives the first one.
		universe = new SimpleUniverse( this, 2 );
		universe.getViewingPlatform().setNominalViewingTransform();
		
		universe.getViewer().getView().setVisibilityPolicy( 0 );
		
		//
		// scene graph
		//
		rootGroup = new BranchGroup();

		// background
		background = new Background();
		// Infinite bounds keep the background, lights and behavior active wherever the viewer
		// moves.
		background.setApplicationBounds( INFINITY );
		// Capabilities have to be set before the branch goes live in addBranchGraph; Java3D
		// rejects them on live or compiled nodes.
		background.setCapability( 16 );
		background.setCapability( 17 );
		setBackgroundColor( new Color3f( 0.3f, 0.3f, 0.5f ) );
		
		rootGroup.addChild( background );
		
		// rotate/move/zoom
		interactionGroup = new TransformGroup();
		orbitBehaviorGroup = new MouseOrbitBehaviorGroup( this, true );
		orbitBehaviorGroup.setSchedulingBounds( INFINITY );
		// The behavior moves the viewer, not the models, so the unify transform below stays
		// independent of user interaction.
		orbitBehaviorGroup.addTransformGroup( universe.getViewingPlatform().getMultiTransformGroup().getTransformGroup( 0 ) );
		interactionGroup.addChild( orbitBehaviorGroup );
		
			// uniformize
			modelUnifyGroup = new TransformGroup();
			modelUnifyGroup.setCapability( 17 );
			modelUnifyGroup.setCapability( 18 );
			interactionGroup.addChild( modelUnifyGroup );
			
				// static attach point for models
				modelsAttachGroup = new Group();
				modelsAttachGroup.setCapability( 14 );
				modelsAttachGroup.setCapability( 13 );
				modelUnifyGroup.addChild( modelsAttachGroup );
				
		rootGroup.addChild( interactionGroup );
			
		// lights and optional "ball circle"
		PlatformGeometry pg = new PlatformGeometry();
		
		// three lights
		AmbientLight ambiLight = new AmbientLight( new Color3f( 0.4f, 0.4f, 0.4f ) );
		ambiLight.setInfluencingBounds( INFINITY );
		pg.addChild( ambiLight );
		DirectionalLight dirLeft = new DirectionalLight( new Color3f( 1.0f, 1.0f, 1.0f ), new Vector3f( 1.0f, 1.0f, 1.0f ) );
		dirLeft.setInfluencingBounds( INFINITY );
		pg.addChild( dirLeft );
		// Points opposite to the first light, and slightly dimmer, so the back faces are lit as
		// well.
		DirectionalLight dirRight = new DirectionalLight( new Color3f( 0.8f, 0.8f, 0.8f ), new Vector3f( -1.0f, -1.0f, -1.0f ) );
		dirRight.setInfluencingBounds( INFINITY );
		pg.addChild( dirRight );
		
		if ( showBallCircle )
			pg.addChild( new BallCircle( this, orbitBehaviorGroup.getRotationBehavior() ) );
		
		universe.addBranchGraph( rootGroup );
		universe.getViewingPlatform().setPlatformGeometry( pg );
		
		//
		// level of view
		//
		View view = getView();
		if ( view != null )
		{
			// Front and back clip distances are 1/sqrt(3000), about 0.0183, and sqrt(3000), about
			// 54.8, so their ratio is exactly 3000 around the model unified to radius 0.707.
			double dist_factor = 3000;
			
			double front_dist = 1 / Math.sqrt( dist_factor );
			
			view.setFrontClipDistance( front_dist );
			view.setBackClipDistance( Math.sqrt( dist_factor ) );
			
			view.setFrontClipPolicy( 2 );
			view.setBackClipPolicy( 2 );
		}
		
		// load (with transform adjustment)
		setDxfFile( file );
	}
	
	/**
	 * Reset the view
	 */
	public void resetView()
	{
		// up is Z
		orbitBehaviorGroup.reset( 'z' );
	}
	
	/**
	 * Set the single file to be displayed
	 */
	public void setDxfFile( DxfFile file )
	{
		// A null file leaves the current models and view unchanged.
		if ( file != null )
		{
			removeAllModels();
			resetView();
			// This canvas receives the file's reports only while the model is built, and its
			// progress calls go on to the progress shower.
			file.changeWrappedReporter( this );
			
			enterState( 1 );
			
			System.currentTimeMillis();
			Java3DModel java3dModel = createJava3DModel( file );
			
			Group graph = java3dModel.getSceneGraph();
			
			// unify
			recalculateUnityTransform( graph );
			attachModel( java3dModel, graph );
			
			file.changeWrappedReporter( null );
		}
	}
	
	/**
	 * Method to be overridden by subclasses to provide custom model creation
	 */
	protected Java3DModel createJava3DModel( DxfFile file )
	{
		return new Java3DModel( file, appearanceProvider, true );
	}
	
	/**
	 * Adds the given file to the canvas.<br>
	 * Note that the transform persists (not done for first file
	 * and uses {@link #setDxfFile(DxfFile)})
	 */
	public void addDxfFile( DxfFile file )
	{
		boolean isEmpty;
		synchronized ( models )
		{
			isEmpty = models.size() == 0;
		}
		
		// Only the first file goes through setDxfFile and gets a unify transform; later files are
		// placed under the transform already there.
		if ( isEmpty )
		{
			setDxfFile( file );
		}
		else if ( file != null )
		{
			file.changeWrappedReporter( this );
			
			enterState( 1 );
			
			System.currentTimeMillis();
			Java3DModel java3dModel = createJava3DModel( file );
			
			Group graph = java3dModel.getSceneGraph();
			
			attachModel( java3dModel, graph );
			
			file.changeWrappedReporter( null );
		}
	}
	
	/**
	 * Remove all models from the universe
	 */
	public void removeAllModels()
	{
		System.currentTimeMillis();
		
		synchronized ( models )
		{
			models.clear();
		}
		
		modelsAttachGroup.removeAllChildren();
	}
	
	/**
	 * Move and scale an object graph to a default position and size
	 */
	protected void recalculateUnityTransform( Node node )
	{
		BoundingSphere bounds = new BoundingSphere( node.getBounds() );
		Point3d center = new Point3d();
		bounds.getCenter( center );
		recalculateUnityTransform( center, bounds.getRadius() );
	}
	
	protected void recalculateUnityTransform( Point3d center, double radius )
	{
		if ( radius > 0 )
		{
			// move center to (0,0,0) and scale to 1.41
			Transform3D new_transform = new Transform3D();
			// Scales by 0.707 / radius so the model's bounding sphere ends up with radius 0.707,
			// about 1.41 across; e.g. radius 50 gives a factor of 0.01414. A radius of zero or
			// less, as for empty bounds, keeps the previous transform.
			new_transform.set( new Vector3d( -center.x, -center.y, -center.z ), 0.707 / radius );
			modelUnifyGroup.setTransform( new_transform );
		}
	}
	
	protected void attachModel( Java3DModel model, Node graph )
	{
		// register new model
		synchronized ( models )
		{
			models.add( model );
			// Applied before the group is compiled and goes live.
			model.setWireframeMode( wireframeMode );
		}
		
		// Models start out in their normal colors, so they are swapped only while the background
		// is bright.
		if ( blackAndWhite )
			model.swapBlackAndWhite( blackAndWhite );
		
		BranchGroup group = new BranchGroup();
		group.setCapability( 17 );
		group.addChild( graph );
		// Lets the scene graph node lead back to its model.
		group.setUserData( model );
		
		try
		{
			System.currentTimeMillis();
			enterState( 2 );
			
			group.compile();
			
			modelsAttachGroup.addChild( group );
		}
		finally
		{
			// Runs even if compile or addChild throws, so the progress shower never stays in the
			// compiling state.
			enterState( 3 );
		}
	}

	//
	// Progress indication
	//

	/**
	 * This method is called to set a new state.<br>
	 * The state is forwarded to the progress shower, if there is one.
	 */
	protected void enterState( int state )
	{
		if ( progressShower != null )
			progressShower.enterState( state );
	}

	// DxfReporter implementation
	public String showStatus( String message )
	{
		return null;
	}
	public String showStatusRes( String message )
	{
		return null;
	}
	public String showStatusRes( String message, Object[] params )
	{
		return null;
	}
	public String showWarning( String message )
	{
		return null;
	}
	public String showWarningRes( String message )
	{
		return null;
	}
	public String showWarningRes( String message, Object[] params )
	{
		return null;
	}
	public void showProgress()
	{
		if ( progressShower != null )
			progressShower.showProgress();
	}
	public void showProgress( double progress )
	{
		if ( progressShower != null )
			progressShower.showProgress( progress );
	}
	public void showProgress( double pos, double max )
	{
		if ( progressShower != null )
			progressShower.showProgress( pos, max );
	}
	public void showProgress( long pos, long max )
	{
		if ( progressShower != null )
			progressShower.showProgress( pos, max );
	}
	
	/**
	 * Get the last added model.<br>
	 * You may use this for status inquiry.
	 */
	public Java3DModel getModel()
	{
		synchronized ( models )
		{
			int size = models.size();
			// The last added model, or null when none is registered.
			return size == 0 ? null : (Java3DModel) models.get( size-1 );
		}
	}

	//
	// Appearance
	//
	
	public void setBackgroundColor( Color3f color )
	{
		background.setColor( color );
		// check black/white model switch
		boolean bw = color.x * 0.3 + color.y * 0.53 + color.z * 0.17 > 0.5;
		if ( bw != blackAndWhite )
		{
			blackAndWhite = bw;
			
			// set black/white on ALL models
			Collection work = null;
			synchronized ( models )
			{
				// The models are updated on a copy so the lock is not held while calling into
				// them.
				work = new ArrayList( models );
			}
			
			Iterator it = work.iterator();
			while ( it.hasNext() )
			{
				Java3DModel model = (Java3DModel) it.next();
				model.swapBlackAndWhite( blackAndWhite );
			}
		}
	}
	
	public Color3f getBackgroundColor()
	{
		Color3f color = new Color3f();
		background.getColor( color );
		return color;
	}

	public MouseOrbitBehaviorGroup getOrbitBehaviorGroup()
	{
		return orbitBehaviorGroup;
	}
	
	public void destroy()
	{
		universe.cleanup();
		universe = null;
		background = null;
		rootGroup = null;
		interactionGroup = null;
		modelUnifyGroup = null;
		modelsAttachGroup = null;
		orbitBehaviorGroup = null;
		progressShower = null;
		synchronized ( models )
		{
			// Replaced inside the old list's lock so threads waiting on it finish first.
			models = new LinkedList();
		}
	}
	
	protected void finalize() throws Throwable
	{
		super.finalize();
		destroy();
	}
	
	/**
	 * Get a serializable current view description
	 */
	public ViewTransformation getViewTransformation()
	{
		View view = getView();
		if ( view == null )
			return null;
		
		return new ViewTransformation( view.getFieldOfView(), orbitBehaviorGroup.getState() );
	}
	
	/**
	 * Set a new view transformation
	 */
	public void setViewTransformation( ViewTransformation vt )
	{
		if ( vt == null )
		{
			resetView();
			return;
		}
		
		View view = getView();
		if ( view != null )
		{
			view.setFieldOfView( vt.fieldOfView );
			orbitBehaviorGroup.setState( vt.transformState );
		}
	}

	/**
	 * A specialized Canvas3D for offscreen rendering only.
	 * Cannot be used for onscreen display.
	 */
	private final class OffScreenRenderer extends Canvas3D implements Runnable
	{
		private final RenderedImageHandler handler;
		private ImageComponent2D offScreenImage;
		private final int renderDelay;
		
		OffScreenRenderer( GraphicsConfiguration graphicsConfiguration, SimpleUniverse universe, int width, int height, RenderedImageHandler handler, int renderDelay )
		{
			super( graphicsConfiguration, true );
			
			this.handler = handler;
			this.renderDelay = renderDelay;
			
			// attach me
			View view = universe.getViewer().getView();
			
			// create image component for rendering
			offScreenImage = new ImageComponent2D( 2, width, height );
			offScreenImage.setCapability( 2 );
			offScreenImage.setCapability( 3 );
			
			setOffScreenBuffer( offScreenImage );
			setOffScreenLocation( 0, 0 );
			
			// simulate equal resolution with normal canvas
			Dimension canvasSize = DxfViewCanvas.this.getSize();
			Screen3D screen = DxfViewCanvas.this.getScreen3D();
			double physicalCanvasWidth = screen.getPhysicalScreenWidth();
			double physicalCanvasHeight = screen.getPhysicalScreenHeight();
			
			// Takes the on-screen physical size per pixel so the image shows the same scale as the
			// canvas. E.g. 0.36 / 800 = 0.00045 and 0.27 / 500 = 0.00054; the smaller wins, so a
			// 1600x1200 image becomes 0.72 by 0.54.
			double factor = Math.min( physicalCanvasWidth / canvasSize.width, physicalCanvasHeight / canvasSize.height );
			getScreen3D().setPhysicalScreenWidth(  width  * factor );
			getScreen3D().setPhysicalScreenHeight( height * factor );
			getScreen3D().setSize( width, height );
			
			setDoubleBufferEnable( false );
			view.addCanvas3D( this );

			// asynchronously render the image and wait until it has arrived
			new Thread( this ).start();
		}
		
		// asynchronous image renderer, waits the render delay before rendering
		public final void run()
		{
			// Waits the given render delay, in milliseconds, before rendering starts.
			try {Thread.sleep( renderDelay );} catch ( InterruptedException e ) {}
			
			// loop until rendering was successful
			while ( true )
			{
				// wait for Java3D rendering the image
				try
				{
					// Retries until rendering succeeds; each failure is printed and the thread
					// yields before trying again.
					renderOffScreenBuffer();
				}
				catch ( Throwable e )
				{
					e.printStackTrace();
					Thread.yield();
					continue;
				}
				
				waitForOffScreenRendering();

				// update and tell the result handler
				BufferedImage result = offScreenImage.getImage();
				
				// remove me
				getView().removeCanvas3D( this );
				
				System.out.println( "result = "+result );
				handler.handleRenderedImage( result );
				
				return;
			}
		}
	}
	
	/**
	 * Render an image of the given width and height and
	 * return it to the given handler in the asynchronous handling thread
	 */
	public void renderImage( int width, int height, RenderedImageHandler handler )
	{
		// Uses a render delay of 1000.
		renderImage( width, height, handler, 1000 );
	}
	
	/**
	 * Render an image of the given width and height and
	 * return it to the given handler in the asynchronous handling thread
	 */
	public void renderImage( int width, int height, RenderedImageHandler handler, int renderDelay )
	{
		new OffScreenRenderer( getGraphicsConfiguration(), universe, width, height, handler, renderDelay );
	}

	/**
	 * Returns the conversion progress shower.
	 *
	 */
	public ConversionProgressShower getConversionProgressShower()
	{
		return progressShower;
	}
	
	/**
	 * Sets the conversion progress shower.
	 */
	public void setConversionProgressShower( ConversionProgressShower showProgress )
	{
		progressShower = showProgress;
	}

	/**
	 * Sets the wireframe mode.
	 */
	public void setWireframeMode( boolean wireframeModeNew )
	{
		Collection work = null;
		synchronized ( models )
		{
			work = new ArrayList( models );
			// Set while holding the lock that attachModel also takes, so a model added
			// concurrently either lands in this copy or is registered with the new mode.
			wireframeMode = wireframeModeNew;
		}
		Iterator it = work.iterator();
		while ( it.hasNext() )
		{
			Java3DModel model = (Java3DModel) it.next();
			model.setWireframeMode( wireframeModeNew );
		}
	}
}
