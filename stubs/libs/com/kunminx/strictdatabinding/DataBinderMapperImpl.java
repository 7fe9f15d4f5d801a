// Stand-in for KunMinX strictdatabinding's data binding mapper: it owns no layout of the app.
package com.kunminx.strictdatabinding;

public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
