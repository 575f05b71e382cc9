// Stand-in for the Gensee live SDK (not served by Maven Central), written from the app's calls: a value that the
// SDK hands its listeners. The stand-in has no server and produces none.
package com.gensee.entity;

public class LiveInfo {
}
