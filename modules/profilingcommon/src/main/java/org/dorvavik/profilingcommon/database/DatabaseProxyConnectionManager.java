/*
 * Turns a runtime package tree into JSON-style text and sends it over a local TCP socket.
 * transmitDataPackage hands the root package to the nested builder. The builder walks the sessions
 * with their statistics and then the interaction paths, turning each one into a keyed object
 * string with the inherited BasicJSONStringBuilder helpers. It then strips backslashes and angle
 * brackets from the whole text and wraps it in braces. The result is printed to standard output
 * and written to port 49999 on localhost.
 */
package org.dorvavik.profilingcommon.database;

import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.dorvavik.profilingcommon.database.packages.ProjectSessionPackage;
import org.dorvavik.profilingcommon.database.packages.DorvavikInteractionPathPackage;
import org.dorvavik.profilingcommon.database.packages.DorvavikRuntimePackage;
import org.dorvavik.profilingcommon.database.packages.StatisticsPackage;
import org.dorvavik.profilingcommon.json.BasicJSONStringBuilder;

public class DatabaseProxyConnectionManager {

    /**
     * The package's start and end and both of its lists must be non-null, because the builder
     * dereferences them before any null check. Building happens outside the try block, so a
     * package from the no-arg constructor throws a NullPointerException to the caller instead of
     * reaching the socket.
     */
    public static void transmitDataPackage(DorvavikRuntimePackage runtimePackage) {
        String data = JSONBuilder.transformRuntimePackage(runtimePackage);
        System.out.println(data);

        // Resources close in reverse order, so the writer closes first and flushes its buffered
        // text before the socket closes. No charset is given, so the platform default encoding is
        // used. Any connect or write failure, such as nothing listening on the port, drops the
        // data silently.
        try (Socket socket = new Socket("localhost", 49999); OutputStreamWriter outputStreamWriter = new OutputStreamWriter(socket.getOutputStream());) {
            outputStreamWriter.write(data);
        } catch (Exception e) {
            // transmission errors are ignored
        }


    }

    private static class JSONBuilder extends BasicJSONStringBuilder {
        /**
         * Each nested list is rendered by the transform methods below. The finished text is
         * cleaned once as a whole, so characters inside values are replaced too.
         */
        private static String transformRuntimePackage(DorvavikRuntimePackage runtimePackage) {
            String contents = createComplexProperty(
                    "projektorruntime",
                    createSingleProperty("start", runtimePackage.getStart()),
                    createSingleProperty("end", runtimePackage.getEnd()),
                    createSingleProperty("workflow", runtimePackage.getWorkflow()),
                    createArrayOfComplexValues("projectsessions", transformSessionPackages(runtimePackage.getSessions())),
                    createArrayOfComplexValues("projektorinteractionpaths", transformDorvavikInteractionPathPackages(runtimePackage.getDorvavikInteractionPaths()))
            );
            return encloseInRoot(removeInvalidCharacters(contents));
        }

        /**
         * Returns one keyed object string per session, in input order. Each session's statistics
         * list must be non-null, because size() is called on it before createArrayOfComplexValues
         * could treat null as empty.
         */
        private static List<String> transformSessionPackages(List<ProjectSessionPackage> sessionPackages) {
            List<String> sessions = new ArrayList<>(sessionPackages.size());
            sessionPackages.forEach(sp ->
                    sessions.add(
                            createComplexProperty(
                                    "projectsession",
                                    createSingleProperty("start", sp.getStart()),
                                    createSingleProperty("end", sp.getEnd()),
                                    createSingleProperty("workflow", sp.getWorkflow()),
                                    createSingleProperty("projectName", sp.getProjectName()),
                                    createArrayOfComplexValues("statistics", transformStatisticPackages(sp.getStatistics()))
                            )
                    )
            );
            return sessions;
        }

        private static List<String> transformStatisticPackages(List<StatisticsPackage> statisticsPackages) {
            List<String> statistics = new ArrayList<>(statisticsPackages.size());
            statisticsPackages.forEach(sp ->
                    statistics.add(
                            createComplexProperty(
                                    "statistic",
                                    createSingleProperty("componentname", sp.getComponentName()),
                                    createSingleProperty("typename", sp.getTypeName()),
                                    createSingleProperty("count", sp.getCount())
                            )
                    )
            );
            return statistics;
        }

        private static List<String> transformDorvavikInteractionPathPackages(List<DorvavikInteractionPathPackage> dorvavikInteractionPaths) {
            List<String> interactionPaths = new ArrayList<>(dorvavikInteractionPaths.size());
            dorvavikInteractionPaths.forEach(pip ->
                    interactionPaths.add(
                            createComplexProperty(
                                    "statistic",
                                    createSingleProperty("startname", pip.getStartName()),
                                    createSingleProperty("endname", pip.getEndName()),
                                    createSingleProperty("count", pip.getCount()),
                                    createSingleProperty("workflow", pip.getWorkflow())
                            )
                    )
            );
            return interactionPaths;
        }
    }
}
