/*
 * Single callback through which a chosen project folder is opened.
 */
package org.dorvavik.core.project;

import java.io.File;

public interface OpenProjektInterface
{

    public void openProject(final File p_file);
}
