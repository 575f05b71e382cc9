// Stand-in for Hit of the MuPDF viewer library (com.artifex.mupdfdemo), which Maven Central does not
// serve: what a tap on a page met. The stand-in's pages hold no widgets or annotations.
package com.artifex.mupdfdemo;

public enum Hit {
    Nothing
}
