package com.lordator.api.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.regex.Pattern;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.FileSystemUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * Keeps uploaded files on local disk under the root folder from settings. A key is a relative
 * path under that root; uploadFile returns it, and it is stored as imagePath or filePath and
 * later handed back to deleteObjectsInFolder.
 */
@Service
@Slf4j
public class FileStorageService {

    // A scheme such as "https:" marks a URL, e.g. the picture of a social sign-in
    private static final Pattern URL_PATTERN = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*:");

    private final Path root;

    public FileStorageService(@Value("${storage.root}") String root) {
        this.root = Paths.get(root).toAbsolutePath().normalize();
    }

    /**
     * Writes the file to root/key, creating the folders and replacing an existing file, and
     * returns the key. A key that is not a plain relative path under the root throws.
     */
    public String uploadFile(MultipartFile file, String key) throws IOException {
        Path target = resolve(key);
        if (target == null) {
            throw new IOException("Invalid storage key: " + key);
        }
        Files.createDirectories(target.getParent());
        try (InputStream in = file.getInputStream()) {
            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
        }
        log.info("FileStorageService | uploadFile | Stored {}", key);
        return key;
    }

    /**
     * Deletes the file or folder stored at path. Values that are no stored key (URLs such as a
     * social sign-in picture, paths leaving the root) and missing files are ignored.
     */
    public void deleteObjectsInFolder(String path) {
        Path target = resolve(path);
        if (target == null || !Files.exists(target)) {
            log.info("FileStorageService | deleteObjectsInFolder | Nothing stored at {}", path);
            return;
        }
        try {
            FileSystemUtils.deleteRecursively(target);
            log.info("FileStorageService | deleteObjectsInFolder | Deleted {}", path);
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to delete " + path, e);
        }
    }

    // Returns the file for a relative key inside the root, or null for anything else
    private Path resolve(String key) {
        if (key == null || key.isBlank() || URL_PATTERN.matcher(key).find()
                || Arrays.asList(key.split("[/\\\\]")).contains("..")) {
            return null;
        }
        try {
            Path target = root.resolve(key).normalize();
            return target.startsWith(root) && !target.equals(root) ? target : null;
        } catch (InvalidPathException e) {
            return null;
        }
    }
}
