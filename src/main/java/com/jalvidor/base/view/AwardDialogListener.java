/*
 * Declares an empty interface; implementers have no methods to provide.
 */
package com.jalvidor.base.view;

public interface AwardDialogListener {

}
