/*
 * Contract for a store of registry values; ProviderFactory builds implementations, and initialize
 * must run before selectValue.
 */
package sg.gov.dalvorix.regservice;

import sg.gov.dalvorix.util.RegistryException;

public interface RepositoryProviderClient {
    RepositoryValue selectValue(String appName, String keyCode, String level1Code, String level2Code) throws RegistryException;

    void initialize() throws RegistryException;
}
