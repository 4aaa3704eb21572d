/*
 * Bundles three independent lists in one BaseModel message: Tpd entries, TpdCmd entries and TpdErr
 * entries. Each list is stored by reference and is null until set, and nothing ties their lengths
 * or order together.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;
import java.util.List;

public class TpdConfig extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<Tpd> tpds;
	private List<TpdCmd> tpdCmds;
	private List<TpdErr> tpdErrs;
	
	public List<Tpd> getTpds() {
		return tpds;
	}
	public void setTpds(List<Tpd> tpds) {
		this.tpds = tpds;
	}
	public List<TpdCmd> getTpdCmds() {
		return tpdCmds;
	}
	public void setTpdCmds(List<TpdCmd> tpdCmds) {
		this.tpdCmds = tpdCmds;
	}
	public List<TpdErr> getTpdErrs() {
		return tpdErrs;
	}
	public void setTpdErrs(List<TpdErr> tpdErrs) {
		this.tpdErrs = tpdErrs;
	}
	
}
