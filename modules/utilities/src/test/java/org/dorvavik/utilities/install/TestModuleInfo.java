/*
 * Stands in as the only module the test lookup knows. Its code name, enabled state and empty
 * dependencies are fixed, while the specification version is a mutable string that is parsed anew
 * on each request.
 */
package org.dorvavik.utilities.install;

import java.util.Collections;
import java.util.Set;

import org.openide.modules.Dependency;
import org.openide.modules.ModuleInfo;
import org.openide.modules.SpecificationVersion;

/**
 * Module registered in the default lookup (META-INF/services) for the tests; it owns the classes
 * of this test package and its version can be changed to simulate an update.
 */
public class TestModuleInfo extends ModuleInfo {

    static final String CODE_NAME_BASE = "org.dorvavik.utilities.install.test";

    private String specificationVersion = "1.0";

    void setSpecificationVersion(final String specificationVersion) {
        this.specificationVersion = specificationVersion;
    }

    @Override
    public String getCodeNameBase() {
        return CODE_NAME_BASE;
    }

    @Override
    public int getCodeNameRelease() {
        // -1 means the code name has no release number, which is why getCodeName returns the plain
        // base name.
        return -1;
    }

    @Override
    public String getCodeName() {
        return CODE_NAME_BASE;
    }

    @Override
    public SpecificationVersion getSpecificationVersion() {
        // Parsed on every call, so a setSpecificationVersion made before the next install is seen
        // at once.
        return new SpecificationVersion(specificationVersion);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public Object getAttribute(final String attribute) {
        return null;
    }

    @Override
    public Object getLocalizedAttribute(final String attribute) {
        return null;
    }

    @Override
    public Set<Dependency> getDependencies() {
        return Collections.emptySet();
    }

    @Override
    public boolean owns(final Class<?> clazz) {
        // A prefix test, so nested classes such as ArchiveInstallTest$TestInstaller also count as
        // owned.
        return clazz.getName().startsWith("org.dorvavik.utilities.install.ArchiveInstallTest");
    }
}
