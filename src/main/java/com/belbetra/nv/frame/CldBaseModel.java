package com.belbetra.nv.frame;

/**
 * Base of the SDK's start-up models, run in order by CldBaseModelManager.
 */
public abstract class CldBaseModel {

	/** Supplies the parameter handed to init; a model without one gets null. */
	public interface ICldModelInterface {
		Object getInitParams();
	}

	public ICldModelInterface mInterface;

	protected boolean initialized = false;

	public String getModelName() {
		return getClass().getSimpleName();
	}

	public abstract int init(Object params);

	public abstract int unInit();

	public abstract Object getParams();

	public abstract int setParams(Object params);

	public abstract int loadData();

	public abstract int loadDefaultData();
}
