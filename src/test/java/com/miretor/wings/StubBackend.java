package com.miretor.wings;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Starts the stand-in backend (stubs/stubserver) once per JVM, in a process of its own (the server's
 * JDK TLS does not run beside the Conscrypt provider that Robolectric installs), and points the app at
 * it through the system properties it prints.
 */
public final class StubBackend {

    private static String baseUrl;

    private StubBackend() {
    }

    public static synchronized String start() throws IOException {
        if (baseUrl == null) {
            // already started by a test in another Robolectric sandbox (their static fields are apart)
            baseUrl = System.getProperty("wings.api.url");
        }
        if (baseUrl != null) {
            return baseUrl;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        Process server = new ProcessBuilder(java, "-Dwings.stub.keystore=" + System.getProperty("wings.stub.keystore"),
                "-cp", classPath, "stubserver.StubServer", "0").redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        String line = out.readLine();
        if (line == null || !line.startsWith("https://")) {
            throw new IOException("stand-in server did not start: " + line);
        }
        baseUrl = line;
        while ((line = out.readLine()) != null && line.trim().startsWith("-Dwings.")) {
            String[] setting = line.trim().substring(2).split("=", 2);
            System.setProperty(setting[0], setting[1]);
        }
        Thread log = new Thread(() -> out.lines().forEach(System.out::println));
        log.setDaemon(true);
        log.start();
        return baseUrl;
    }
}
