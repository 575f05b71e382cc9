// Stand-in for MuPDFAlert of the MuPDF viewer library (com.artifex.mupdfdemo), which Maven Central
// does not serve: an alert a document's script raises, and the button the user answered with.
package com.artifex.mupdfdemo;

public class MuPDFAlert {
    public enum IconType { Error, Warning, Question, Status }

    public enum ButtonGroupType { Ok, OkCancel, YesNo, YesNoCancel }

    public enum ButtonPressed { None, Ok, Cancel, No, Yes }

    public final IconType iconType;
    public final ButtonGroupType buttonGroupType;
    public ButtonPressed buttonPressed = ButtonPressed.None;
    public final String title;
    public final String message;

    public MuPDFAlert(IconType iconType, ButtonGroupType buttonGroupType, String title, String message) {
        this.iconType = iconType;
        this.buttonGroupType = buttonGroupType;
        this.title = title;
        this.message = message;
    }
}
