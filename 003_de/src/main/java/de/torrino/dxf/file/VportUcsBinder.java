/*
 * Given a handle, it sets the viewport's baseUcs to what findInOwner returns for DxfUCS, cast to
 * DxfUCS.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class VportUcsBinder implements EntityConsumer {
  private DxfVPORT vport;

  VportUcsBinder(DxfVPORT vport) {
    this.vport = vport;
  }

  @Override
  public final void consume(DxfHandle baseUcs) {
    vport.baseUcs = (DxfUCS) baseUcs.findInOwner(DxfUCS.class);
  }
}// end of VportUcsBinder
//-----------------------------------------------------------------------------
