// Stand-in for BigImageViewPager's Type (com.gouqinglin:BigImageViewPager): the kind of a previewed medium.
package cc.shinichi.library.bean;

public enum Type {
    IMAGE, VIDEO
}
