package com.vallanix.hudapp.v3.provider;

/**
 * Builds a WHERE clause by joining parts with AND, each part in parentheses: "(a) AND (b)".
 */
public class Condition {

    private final StringBuilder mWhere = new StringBuilder();

    public Condition(String selection) {
        appendAnd(selection);
    }

    public Condition appendAnd(String selection) {
        if (selection != null && selection.trim().length() > 0) {
            if (mWhere.length() > 0) {
                mWhere.append(" AND ");
            }
            mWhere.append('(').append(selection).append(')');
        }
        return this;
    }

    @Override
    public String toString() {
        return mWhere.toString();
    }
}
