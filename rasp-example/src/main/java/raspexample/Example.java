package raspexample;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.util.FileItemHeadersImpl;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.filter.CharacterEncodingFilter;

/**
 * Does what the RASP agent watches: runs a command, reads a file (also while serving a request
 * through Spring's CharacterEncodingFilter), parses XML with an external entity, takes an upload, runs an injecting and a plain prepared statement
 * (-Dexample.jdbc.url, default jdbc:mysql://127.0.0.1:3306/appdb, user and password rasp).
 * With the argument "wait" it first waits for a line on standard input (for an attach);
 * -Dexample.cat=true loads CAT first (the agent's CAT mode looks for it).
 */
public class Example {

    public static void main(String[] args) throws Exception {
        if (Boolean.getBoolean("example.cat")) {
            Class.forName("org.unidal.cat.Cat");
        }
        if (args.length > 0 && args[0].equals("wait")) {
            System.out.println("waiting");
            new BufferedReader(new InputStreamReader(System.in)).readLine();
        }
        Process process = new ProcessBuilder("echo", "hello").start();
        process.waitFor();

        File file = File.createTempFile("rasp-example", ".txt");
        Files.write(file.toPath(), "data".getBytes());
        new FileInputStream(file).close();

        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/download");
        request.setQueryString("name=report.txt");
        new CharacterEncodingFilter("UTF-8").doFilter(request, new MockHttpServletResponse(),
                (req, res) -> new FileInputStream(file).close());

        String xml = "<?xml version=\"1.0\"?><!DOCTYPE x [<!ENTITY e SYSTEM \"" + file.toURI() + "\">]><x>&e;</x>";
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes()));

        FileItem upload = new DiskFileItemFactory().createItem("file", "text/plain", false, "upload.txt");
        FileItemHeadersImpl headers = new FileItemHeadersImpl();
        headers.addHeader("content-type", "text/plain");
        headers.addHeader("content-disposition", "form-data; name=\"file\"; filename=\"upload.txt\"");
        upload.setHeaders(headers);
        file.delete();

        String url = System.getProperty("example.jdbc.url", "jdbc:mysql://127.0.0.1:3306/appdb");
        try (Connection conn = DriverManager.getConnection(url, "rasp", "rasp")) {
            for (String sql : new String[] { "select 'x' from dual where 'a' = ? or 1=1", "select ? from dual" }) {
                try (PreparedStatement stm = conn.prepareStatement(sql)) {
                    stm.setString(1, "a");
                    try (ResultSet rs = stm.executeQuery()) {
                        rs.next();
                    }
                }
            }
        }
        System.out.println("done");
        Thread.sleep(2000);
    }
}
