// Stand-in for the simple-storage library's Storage, which no registry here serves: text files in
// folders below one root folder, the folder made when a file is first written to it.
package com.sromku.simple.storage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Storage {
    private final File root;

    Storage(File root) {
        this.root = root;
    }

    private File file(String directoryName, String fileName) {
        return new File(new File(root, directoryName), fileName);
    }

    public boolean isFileExist(String directoryName, String fileName) {
        return file(directoryName, fileName).isFile();
    }

    public String readTextFile(String directoryName, String fileName) {
        try {
            return new String(Files.readAllBytes(file(directoryName, fileName).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void createFile(String directoryName, String fileName, String content) {
        File file = file(directoryName, fileName);
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
