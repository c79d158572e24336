package de.torrino.dxf.file.eed;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.groups.DxfByteArrayGroup;
import de.torrino.dxf.file.groups.DxfFloatGroup;
import de.torrino.dxf.file.groups.DxfGroup;
import de.torrino.dxf.file.groups.DxfIntGroup;
import de.torrino.dxf.file.groups.DxfLongIntGroup;
import de.torrino.dxf.file.groups.DxfStringGroup;
import de.torrino.dxf.file.io.DxfIOInterface;
import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.util.debug.Debug;

import java.util.Stack;

/**
 * Extended entity data is organized in root entries which corrospond to application IDs.
 * Those ids are merely strings associated with applications.
 *
 * Each root entry may hold a list of values:
 * <br>- simple values (code 1xxx!=1002)
 * <br>- substructures (code 1002)
 * <br>A structured list is encapsulated by "{" and "}".
 *
 */
public class DxfExtendedEntityData
  implements DxfIOInterface
{
  //---------------------------- fields ---------------------------------------

  /**
   * Root entries reference in separated content lists
   * associated by application id
   */
  private RootExtendedDataEntry rootEntries[];

  /** Stack while parsing */
  private Stack listStack;

  //---------------------------- methods --------------------------------------

  public DxfExtendedEntityData()
  {
    super();
    rootEntries = new RootExtendedDataEntry[0];
    listStack = new Stack();
  }
  
  private void addGroup(DxfGroup group)
  {
    addEntry(new SimpleExtendedDataEntry(group));
  }
  
  /**
   * Entries always go into the innermost open list. Without an open APPID root, the entry is
   * dropped with only a warning.
   */
  private void addEntry(ExtendedDataEntry entry)
  {
    if (!listStack.empty())
    {
      ExtendedEntityDataEntryList eedGroup = (ExtendedEntityDataEntryList)listStack.peek();
      eedGroup.addSubEntry(entry);
    }
    else
    {
      Debug.warning("No open group to add entry!");
    }
  }

  // -- DxfIOInterface implementation -----------------------------------------

  public boolean setGroup(short grpNr, double fval, DxfFile file)
  {
    try
    {
      addGroup(new DxfFloatGroup(grpNr, fval));
    }
    catch (DxfFileException de)
    {
      // never occurs 
      Debug.warning("Unexpected exception: %0", de);
    }
    
    return true;
  }

  public boolean setGroup(short grpNr, short ival, DxfFile file)
  {
    try
    {
      addGroup(new DxfIntGroup(grpNr, ival));
    }
    catch (DxfFileException de)
    {
      // never occurs 
      Debug.warning("Unexpected exception: %0", de);
    }
    
    return true;
  }

  public boolean setGroup(short grpNr, int ival, DxfFile file)
  {
    try
    {
      addGroup(new DxfLongIntGroup(grpNr, ival));
    }
    catch (DxfFileException de)
    {
      // never occurs 
      Debug.warning("Unexpected exception: %0", de);
    }
    
    return true;
  }

  public boolean setGroup(short grpNr, String str, DxfFile file)
  {
    switch (grpNr)
    {
      // A new application id discards any lists still open from the previous one, and its root
      // becomes the bottom of the stack.
      case RootExtendedDataEntry.APPID_CODE:
        RootExtendedDataEntry root = new RootExtendedDataEntry(str);
        // More than one element means a "{" was never closed by a "}".
        if (listStack.size() > 1)
        {
          Debug.warning("EED stack still open new APPID entry!");
        }
        listStack.clear();
        addRootEntry(root);
        listStack.push(root);
      break;

      case ExtendedEntityDataEntryList.LIST_BORDER_CODE:
        // The value is trimmed before comparing, so " { " also opens a list.
        String trimmed = str.trim();
        if (ExtendedEntityDataEntryList.LIST_OPEN_VALUE.equals(trimmed))
        {
          ExtendedEntityDataEntryList eedGroup = new ExtendedEntityDataEntryList();
          // The new list is attached to its parent first, then pushed so that following entries go
          // into it.
          addEntry(eedGroup);
          listStack.push(eedGroup);
          break;
        }
        else if (ExtendedEntityDataEntryList.LIST_CLOSE_VALUE.equals(trimmed))
        {
          // end of list
          if (listStack.size() <= 1)
            Debug.warning("Last EED group closed!");
          else
          {
            listStack.pop();
          }
          break;
        }
        // other values are stored as generic groups

      default:    // generic group display
        try
        {
          addGroup(new DxfStringGroup(grpNr, str));
        }
        catch (DxfFileException de)
        {
          // never occurs 
          Debug.warning("Unexpected exception: %0", de);
        }
    }

    return true;
  }

  public boolean setGroup(short grpNr, byte[] arr, DxfFile file)
  {
    try
    {
      addGroup(new DxfByteArrayGroup(grpNr, arr));
    }
    catch (DxfFileException de)
    {
      // never occurs 
      Debug.warning("Unexpected exception: %0", de);
    }
    
    return true;
  }

  public boolean finishRead(DxfFile file)
  {
    if (listStack != null)
    {
      if (listStack.size() != 1)
      {
        Debug.warning("EED stack still open on finishRead()!");
      }
    }

    // A null stack marks reading as done; the null check above lets finishRead run again without
    // failing.
    listStack = null;                       // make it recognizable as finished
    return true;
  }

  //---------------------------- write ----------------------------------------

  public int prepareWrite(DxfFile dxf)
  {
    int points = 0;

    for (int r = 0 ; r < rootEntries.length ; r++)
    {
      points += rootEntries[r].prepareWrite(dxf);
    }

    return points;
  }

  /**
   * Write this DxfExtendedEntityData to dxfwriter.
   * It is assumed that dxfwriter is positioned after the 1001-groups of the current entity.
   */
  public void write(ExtendedDxfWriter writer, DxfFile dxf)
    throws DxfFileException
  {
    for (int r = 0 ; r < rootEntries.length ; r++)
    {
      rootEntries[r].write(writer, dxf);
    }
  }

  //---------------------------- accessors ------------------------------------
  
  public RootExtendedDataEntry[] getRootEntries()
  {
    // This is the internal array, not a copy.
    return rootEntries;
  }
  
  public RootExtendedDataEntry getRootEntry(String appid)
  {
    // For duplicate application ids the first root added wins.
    for (int r = 0 ; r < rootEntries.length ; r++)
      if (rootEntries[r].getApplicationID().equals(appid))
        return rootEntries[r];
        
    return null;
  }
  
  public void addRootEntry(RootExtendedDataEntry root)
  {
    // Null roots are ignored. Roots keep the order in which they were added.
    if (root != null)
    {
      RootExtendedDataEntry newEntries[] = new RootExtendedDataEntry[rootEntries.length+1];
      System.arraycopy(rootEntries, 0, newEntries, 0, rootEntries.length);
      newEntries[rootEntries.length] = root;
      rootEntries = newEntries;
    }
  }
}
