// Stand-in for SquiDB 3's Criterion (SquiDB can't be had here): a WHERE clause and its arguments.
package com.yahoo.squidb.sql;

public class Criterion {

    private final String selection;
    private final String[] selectionArgs;

    Criterion(String selection, String... selectionArgs) {
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    public String getSelection() {
        return selection;
    }

    public String[] getSelectionArgs() {
        return selectionArgs;
    }
}
