package com.talratia.taz.resources;

/**
 * The string resources of the job helper.
 */
public enum StringResource {
    tag_taz;

    /** @return the resource's value: its name */
    public String value() {
        return name();
    }
}
