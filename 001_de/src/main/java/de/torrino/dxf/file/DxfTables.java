/*
 * Holds the TABLES section of a DXF file as nine fixed table groups, each keeping its entries both
 * in a name map for lookup and in a list for write order. Reading parses each TABLE header into
 * the group whose name matches, then hands entry parsing to in.readTables(this), which adds
 * entries back through addTable. Each entry's getGroupCount() is used as the index into the group
 * array, so every table class must return the slot of its own group. Writing emits the groups in
 * array order between the section preamble and ENDSEC; prepareWrite sums their costs first, and
 * the group handles depend on the file being R13 or newer.
 */
package de.torrino.dxf.file;

import de.torrino.dxf.file.groups.DxfGroup;
import de.torrino.dxf.file.io.DxfGroupAccess;
import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Vector2D;
import de.torrino.trafo.Vector3D;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DxfTables
extends DxfSection
	implements DxfTableCollector
{
	/**
	 * One TABLE block. handle2 is a fixed handle this group takes as its own in R13+ files; flags
	 * and referenceHandle are only read and written for DIMSTYLE from AutoCAD 2000 on.
	 */
	private static final class TableGroup
	extends DxfHandledObject
		implements DxfTableCollector
	{
		String name;
		private DxfHandle handle2;
		/**
		 * False means the group is skipped entirely for files older than R13; only BLOCK_RECORD is
		 * built that way.
		 */
		private boolean alwaysWritten;
		KeywordMapping tableMap = new KeywordMapping();
		List         tableList;
		private short flags = 0;
		private DxfHandle referenceHandle = null;
		
		public TableGroup( String name, int handle, boolean alwaysWritten )
		{
			this.name = name;
			handle2 = new DxfHandle( handle );
			this.alwaysWritten = alwaysWritten;
			tableList = new LinkedList();
		}
	
		/**
		 * Entries are deep-copied through getClone and re-added with addTable, so the copy's map
		 * and list hold new objects; handle2 and referenceHandle are the same references as the
		 * origin's.
		 */
		public TableGroup( TableGroup o )
		{
			super( o );
			this.name = o.name;
			this.handle2 = o.handle2;
			this.alwaysWritten = o.alwaysWritten;
			this.tableList = new ArrayList( o.tableList.size() );
			this.flags = o.flags;
			this.referenceHandle = o.referenceHandle;
			for ( DxfTable t : (List<DxfTable>) o.tableList )
				addTable( (DxfTable) t.getClone() );
		}

		/**
		 * An entry with an already present name replaces the earlier one: the old object leaves
		 * the list, the map entry is overwritten and the new one goes to the end, so a replacement
		 * moves to the last write position. Always returns true.
		 */
		public final boolean addTable( DxfTable table )
		{
			if ( tableMap.get( table.getName() ) != null )
				tableList.remove( tableMap.get( table.getName() ) );
			tableMap.put( table.getName(), table );
			tableList.add( table );
			return true;
		}
		
		public final DxfTable getTable( String name )
		{ return (DxfTable) tableMap.get( name ); }
		
		public final Iterator iterator()
		{ return tableList.iterator(); }
		
		public final int tableCount()
		{ return tableList.size(); }

		/**
		 * Entry costs are counted under the same version condition that write uses to decide
		 * whether the group is emitted at all.
		 */
		@Override
		public final int prepareWrite( DxfFile file )
		{
			int cost = super.prepareWrite( file );
			if ( file.isR13orNewer() || alwaysWritten )
				for ( DxfTable t : (List<DxfTable>) tableList )
					cost += t.prepareWrite( file );
			return cost;
		}
		
		/**
		 * Only for R13+: the fixed handle is taken only if this group has none yet and no other
		 * object in the file already holds it; the group is registered in either case.
		 */
		final void assignHandle( DxfFile file )
		{
			if ( file.isR13orNewer() )
			{
				if ( getHandle() == null && file.getHandledObject( handle2 ) == null )
				{
					setHandle( handle2, file );	
				}
				file.registerHandledObject( this );
			}
		}

		/**
		 * Before R13, a group with alwaysWritten false or with no entries produces no output; from
		 * R13 on, an empty group is still written, e.g. an empty VIEW group yields TABLE, its
		 * name, handles, subclass marker, 70 with 0, and ENDTAB.
		 */
		public final void write( ExtendedDxfWriter out, DxfFile file ) throws DxfFileException
		{
			final boolean r13orNewer = file.isR13orNewer();
			if ( !r13orNewer && !alwaysWritten )
				return;
			int size = tableCount();
			if ( size <= 0 && !r13orNewer )
				return;			// Ignore empty table
			out.write( 0, "TABLE" );
			out.write( 2, name );
			if (r13orNewer)
			{
				writeHandles( out, file );
				writeSubclassMarker( out, "AcDbSymbolTable" );
			}
			out.write( 70, tableCount() );
			
			if ( r13orNewer && "DIMSTYLE".equals( name ) && file.getVersion().isSameOrNewer( DxfVersion.VERSION_ACAD_2000 ))
			{
				writeSubclassMarker( out, "AcDbDimStyleTable" );
				out.write( 71, flags );
				out.write( 340, referenceHandle, null );
			}
			
			for ( DxfTable t : (List<DxfTable>) tableList )
				t.write( out, file );
			out.write( 0, "ENDTAB" );
		}
		
		public final String getMainAutocadClassName()
		{ return "AcDbSymbolTable"; }

		@Override
		public final boolean setGroup( short code, double value, DxfFile file )
		{
			return super.setGroup( code, value, file );
		}

		@Override
		public final boolean setGroup( short code, String value, DxfFile file )
		{
			switch ( code )
			{
				case 340:
					referenceHandle = handleFromString( value );
					return true;
				default:
					return super.setGroup( code, value, file );
			}
		}

		@Override
		public final boolean setGroup( short code, short value, DxfFile file )
		{
			switch ( code )
			{
				case 70:		// number of entries (ignored)
					return true;
					
				case 71:		// flags
					flags = value;
					return true;
					
				default:
					return super.setGroup( code, value, file );
			}
		}

		@Override
		public final boolean setGroup( short code, int index, DxfFile file )
		{
			return super.setGroup( code, index, file );
		}

		@Override
		public final boolean setGroup( short code, byte[] value, DxfFile file )
		{
			return super.setGroup( code, value, file );
		}

		/**
		 * Passes finishRead to every entry in list order and ignores their results.
		 */
		@Override
		public final boolean finishRead( DxfFile file )
		{
			for ( DxfTable t : (List<DxfTable>) tableList )
				t.finishRead( file );
			return true;
		}

		public final void registerHandledObjects( DxfFile file )
		{
			for ( DxfTable t : (List<DxfTable>) tableList )
				t.registerHandle( file );
		}

		@Override
		public final DxfHandledObject getClone()
		{ return new TableGroup( this ); }
	}

	/**
	 * Group handles are assigned before any entry is registered, so the fixed group handles are
	 * claimed first. Layer "0", linetype CONTINUOUS and style STANDARD are added for every
	 * version; R13+ files also get the BYBLOCK and BYLAYER linetypes, an *ACTIVE viewport, the
	 * ACAD application id and the model and paper space block records.
	 */
	static DxfTables createDefaultTables( DxfFile file )
	{
		DxfTables tables = new DxfTables();
		for ( int i = 0; i < tables.tables.length; i++ )
			tables.tables[ i ].assignHandle( file );
		tables.addDefaultLayer( file );
		tables.addDefaultLtype( file );
		tables.addDefaultStyle( file );
		
		if ( file.isR13orNewer() )
		{
			tables.addAndRegister( new DxfLTYPE( "BYBLOCK" ), file );
			tables.addAndRegister( new DxfLTYPE( "BYLAYER" ), file );
			DxfVPORT vport = new DxfVPORT( "*ACTIVE" );
			vport.setUpperRightCorner( new Point2D( 1.0, 1.0 ) );
			vport.setViewCenter( new Point2D( 50.0, 50.0 ) );
			vport.setSnapSpacing( new Vector2D( 10.0, 10.0 ) );
			vport.setGridSpacing( new Vector2D( 10.0, 10.0 ) );
			vport.setViewDirection( new Vector3D( 0.0, 0.0, 1.0 ) );
			vport.setViewTarget( new Point3D() );
			vport.setViewHeight( 100.0 );
			vport.setAspectRatio( 1.0 );
			tables.addAndRegister( vport, file );
			tables.addAndRegister( new DxfAPPID( "ACAD" ), file );
			tables.addAndRegister( new DxfBLOCK_RECORD( "*MODEL_SPACE" ), file );
			tables.addAndRegister( new DxfBLOCK_RECORD( "*PAPER_SPACE" ), file );
		}
		return tables;
	}
	
	/**
	 * Slot index equals the value entries return from getGroupCount, e.g. DxfUCS returns 5 and
	 * slot 5 is UCS.
	 */
	protected TableGroup tables[] = new TableGroup[ 9 ];
	
	public DxfTables()
	{
		super( SECTION_NAME );
		tables[ 0 ] = new TableGroup( "VPORT", 8, true );
		tables[ 1 ] = new TableGroup( "LTYPE", 5, true );
		tables[ 2 ] = new TableGroup( "LAYER", 2, true );
		tables[ 3 ] = new TableGroup( "STYLE", 3, true );
		tables[ 4 ] = new TableGroup( "VIEW", 6, true );
		tables[ 5 ] = new TableGroup( "UCS", 7, true );
		tables[ 6 ] = new TableGroup( "APPID", 9, true );
		tables[ 7 ] = new TableGroup( "DIMSTYLE", 10, true );
		tables[ 8 ] = new TableGroup( "BLOCK_RECORD", 1, false );		// only R13 or newer
	}

	/**
	 * The groups built first are all overwritten by the loop with copies of the origin's groups in
	 * the same slots.
	 */
	public DxfTables( DxfTables o )
	{
		super( o );
		tables[ 0 ] = new TableGroup( "VPORT", 8, true );
		tables[ 1 ] = new TableGroup( "LTYPE", 5, true );
		tables[ 2 ] = new TableGroup( "LAYER", 2, true );
		tables[ 3 ] = new TableGroup( "STYLE", 3, true );
		tables[ 4 ] = new TableGroup( "VIEW", 6, true );
		tables[ 5 ] = new TableGroup( "UCS", 7, true );
		tables[ 6 ] = new TableGroup( "APPID", 9, true );
		tables[ 7 ] = new TableGroup( "DIMSTYLE", 10, true );
		tables[ 8 ] = new TableGroup( "BLOCK_RECORD", 1, false );		// only R13 or newer
		for ( int i = 0; i < tables.length; i++ )
			tables[ i ] = new TableGroup( o.tables[ i ] );
	}


	/**
	 * Loops over TABLE blocks: the group after "0 TABLE" must have code 2, and an unknown table
	 * name leaves current null so its header groups are read but dropped. In the header loop a
	 * code 70 with a positive count is skipped, while a count of zero or less ends the header; a
	 * code 0 group is pushed back so readTables sees it.
	 */
	@Override
	public void read( DxfGroupAccess in, DxfReporter reporter ) throws DxfFileException
	{
		String t;
		while (true)
		{
			in.read();
			t = in.valToKeyword();
			if ( in.getCode() == 0 && "TABLE".equals( t ) )
			{
				in.read();
				String n = in.valToKeyword();
				if ( in.getCode() != 2 )
					throw new DxfFileException( "err!GrpInTables",
											new String[] {String.valueOf(in.getLineNr())} );
				TableGroup current = null;
				for ( int i = 0; i < tables.length; i++ )
					if ( n.equals( tables[ i ].name ) )
						current = tables[ i ];
				while ( true )
				{
					DxfGroup g = in.readGroup();
					if ( in.getCode() == 70 )	// number of entries
					{
						short entries = in.valToInt();
						if ( entries > 0 )
							continue;
						break;
					} else if ( in.getCode() == 0 )
					{
						in.unread();
						break;
					}

					if ( current != null )
						g.readTo( in.getDxfFile(), current );
				}
				in.readTables( this );
			} else
				break;
		}
		// The loop ends on the first group that is not "0 TABLE"; only ENDSEC is accepted there,
		// anything else throws with the current line number.
		if ( !"ENDSEC".equals( t ) )
			throw new DxfFileException( "err!GrpInTables",
									new String[] {String.valueOf(in.getLineNr())} );
	}
	
	/**
	 * finishRead is run on the layer both before and after it is added and registered.
	 */
	final void addDefaultLayer( DxfFile file )
	{
		DxfLAYER layer;
		layer = new DxfLAYER( "0" );
		layer.finishRead( file );
		addAndRegister( layer, file );
		layer.finishRead( file );
	}
	
	final void addDefaultLtype( DxfFile file )
	{
		DxfLTYPE ltype;
		ltype = new DxfLTYPE( "CONTINUOUS" );
		ltype.setDescription( "Solid line" );
		addAndRegister( ltype, file );
		ltype.finishRead( file );
	}
	
	final void addDefaultStyle( DxfFile file )
	{
		DxfSTYLE style;
		style = new DxfSTYLE( "STANDARD" );
		addAndRegister( style, file );
		style.finishRead( file );
	}
	
	/**
	 * The target group is chosen by the table's own getGroupCount(); an index outside 0..8, such
	 * as the -1 of an unknown table, stores nothing and returns false.
	 */
	public boolean addTable( DxfTable table )
	{
		int n = table.getGroupCount();
		if ( n < 0 || n >= tables.length )
			return false;
		return tables[ n ].addTable( table );
	}

	/**
	 * Removal goes by canonized name, so the object removed and returned is whatever entry of that
	 * group holds the same name, which need not be the argument itself.
	 */
	public DxfTable removeTable( DxfTable table )
	{
		int n = table.getGroupCount();
		if ( n < 0 || n >= tables.length )
			return null;
		
		TableGroup group = tables[ n ];
		DxfTable removed = (DxfTable) group.tableMap.map.remove( KeywordMapping.canonizeKey( table.getName() ) );
		if ( removed != null )
			group.tableList.remove( removed );
		return removed;
	}
	
	/**
	 * The table is registered with the file even when addTable rejected it.
	 */
	private void addAndRegister( DxfTable table, DxfFile file )
	{
		addTable( table );
		file.registerHandledObject( table );
	}
	
	/**
	 * The key is upper-cased before lookup. With autocreate, a missing layer is created and added
	 * to the group, but not registered with the file, and the result is marked referenced; without
	 * autocreate a missing layer gives null and nothing is marked.
	 */
	public DxfLAYER getLayer( String key, boolean autocreate )
	{
		if ( key == null )
			return null;
		key = key.toUpperCase();
		DxfLAYER layer;
		layer = ( tables[ 2 ] != null ) ? (DxfLAYER) tables[ 2 ].getTable( key ) : null;
		if ( layer == null && autocreate )
		{
			layer = new DxfLAYER( key );
			addTable( layer );
		}
		if ( autocreate )
			layer.setReferenced();
		return layer;
	}
			
	public DxfLAYER getLayer( String key )
	{ return getLayer( key, false ); }
	
	/**
	 * Null means CONTINUOUS. A missing name falls back to CONTINUOUS, e.g. absent "DASHED" calls
	 * getLtype("CONTINUOUS"); if that is missing too the result is null, so the recursion goes at
	 * most one level deep.
	 */
	public DxfLTYPE getLtype( String key )
	{
		if ( key == null )
			key = "CONTINUOUS";
		key = key.toUpperCase();
		DxfLTYPE ltype = (DxfLTYPE) tables[ 1 ].getTable( key );
		if ( ltype != null )
		{
			ltype.setReferenced();
			return ltype;
		}
		if ( key.equals( "CONTINUOUS" ))
			return null;
		return getLtype( "CONTINUOUS" );
	}
	
	/**
	 * The array length comes from tableCount, so it matches the list being iterated; entries
	 * appear in write order.
	 */
	public DxfLTYPE[] getLtypes()
	{
		DxfLTYPE[] ltypes = new DxfLTYPE[tables[1].tableCount()];
		int i = 0;
		for (Iterator iter = tables[1].iterator(); iter.hasNext(); i++)
		{
			DxfLTYPE ltype = (DxfLTYPE) iter.next();
			ltypes[i] = ltype;
		}
		return ltypes;
	}

	public DxfVIEW[] getViews()
	{
		DxfVIEW[] views = new DxfVIEW[tables[4].tableCount()];
		int i = 0;
		for (Iterator iter = tables[4].iterator(); iter.hasNext(); i++)
		{
			DxfVIEW view = (DxfVIEW) iter.next();
			views[i] = view;
		}
		return views;
	}

	/**
	 * Same fallback rule as getLtype, with STANDARD as the default and last resort.
	 */
	public DxfSTYLE getStyle( String key )
	{
		if ( key == null )
			key = "STANDARD";
		key = key.toUpperCase();
		DxfSTYLE style = (DxfSTYLE) tables[ 3 ].getTable( key );
		if ( style != null )
		{
			style.setReferenced();
			return style;
		}
		if ( key.equals( "STANDARD" ))
			return null;
		return getStyle( "STANDARD" );
	}
	
	/**
	 * Unlike linetypes and styles, a missing dimension style has no fallback and returns null.
	 */
	public DxfDIMSTYLE getDimStyle( String key )
	{
		if ( key == null )
			return null;
		key = key.toUpperCase();
		DxfDIMSTYLE dimstyle = (DxfDIMSTYLE) tables[ 7 ].getTable( key );
		if ( dimstyle != null )
		{
			dimstyle.setReferenced();
			return dimstyle;
		}
		return null;
	}

	public DxfAPPID[] getAPPIDs()
	{
		DxfAPPID[] appids = new DxfAPPID[tables[6].tableCount()];
		int i = 0;
		for (Iterator iter = tables[6].iterator(); iter.hasNext(); i++)
		{
			DxfAPPID appid = (DxfAPPID) iter.next();
			appids[i] = appid;
		}
		return appids;
	}

	/**
	 * Returns a new KeywordMapping built from the layer group's map.
	 */
	final KeywordMapping getLayerMapping()
	{
		TableGroup g = tables[ 2 ];
		return new KeywordMapping( g.tableMap );
	}
	
	final int getLayerCount()
	{ return tables[ 2 ].tableCount(); }

	@Override
	public int prepareWrite( DxfFile file )
	{
		int cost = super.prepareWrite( file );
		for ( int i = 0; i < tables.length; i++ )
			cost += tables[ i ].prepareWrite( file );
		return cost;
	}
	
	/**
	 * Groups are written in slot order, VPORT first and BLOCK_RECORD last.
	 */
	@Override
	public void write( ExtendedDxfWriter out, DxfFile file ) throws DxfFileException
	{
		super.writePreamble( out );
		for ( int i = 0; i < tables.length; i++ )
			tables[ i ].write( out, file );
		writeEndsec( out );
	}
	
	/**
	 * Each group registers its own handle before its entries register theirs.
	 */
	@Override
	public void registerHandledObjects( DxfFile file )
	{
		super.registerHandledObjects( file );
		for ( int i = 0; i < tables.length; i++ )
		{
			tables[ i ].registerHandle( file );
			tables[ i ].registerHandledObjects( file );
		}
	}
	
	
	@Override
	public DxfSection getClone()
	{ return new DxfTables( this ); }
	
	
	/*
	 * internal methods
	 */

	@Override
	final void registerHandles( DxfFile file )
	{
		// After the section's own handles, this runs finishRead on every group, which passes it on
		// to every entry.
		super.registerHandles( file );
		for ( int i = 0; i < tables.length; i++ )
			tables[ i ].finishRead( file );
	}
	
	public static final String SECTION_NAME = "TABLES";
}
