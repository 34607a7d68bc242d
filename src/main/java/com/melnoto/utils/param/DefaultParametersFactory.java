/*
 * Declares one method that supplies a default Parameters instance.
 */
package com.melnoto.utils.param;

public interface DefaultParametersFactory {

    public Parameters getDefaultParameters();
}
