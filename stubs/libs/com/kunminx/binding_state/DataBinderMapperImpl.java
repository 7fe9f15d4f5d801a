// Stand-in for KunMinX binding_state's data binding mapper: it owns no layout of the app.
package com.kunminx.binding_state;

public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
