// Stand-in for the host's command type.
package info.magnolia.commands;

import info.magnolia.context.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A command that the host or its scheduler runs.
 */
public abstract class MgnlCommand {

    protected final Logger log = LoggerFactory.getLogger(getClass());

    public abstract boolean execute(Context context) throws Exception;
}
