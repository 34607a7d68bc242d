package com.melnoto.utils.cmd;

import com.melnoto.utils.param.Parameters;

/**
 * The command params are used for setting parameters pertaining to the execution
 * of a command, such as the executable, its arguments, the environment or the
 * stream handlers.
 *
 */
public interface CommandParams extends Parameters {

}
