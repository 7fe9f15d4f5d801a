// Stand-in for KunMinX binding_recyclerview's data binding mapper: it owns no layout of the app.
package com.kunminx.binding_recyclerview;

public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
