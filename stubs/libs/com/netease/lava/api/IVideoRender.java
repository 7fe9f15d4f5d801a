// Stand-in for NetEase NERtc IVideoRender: a surface video is drawn on (nothing is drawn here).
package com.netease.lava.api;

public interface IVideoRender {
}
