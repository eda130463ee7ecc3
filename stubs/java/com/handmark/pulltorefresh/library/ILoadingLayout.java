// Small working replacement for the pull-to-refresh library (not served by the registries here):
// the refresh header's labels as callers reach them through getLoadingLayoutProxy().

package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	public void setLastUpdatedLabel(CharSequence label);
}
