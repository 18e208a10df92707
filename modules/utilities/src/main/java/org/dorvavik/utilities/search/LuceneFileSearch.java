package org.dorvavik.utilities.search;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * File name search.
 *
 * This class is used to search a list of File objects, returning
 * a list of search results for the specified search text.
 */
public class LuceneFileSearch {
    // This value represents the max number of hits allowed by the search
    // results. It prevents the search from returning a large set of results
    // and just returns this many results as a maximum.
    private final int MAX_HITS = 1000;
    // Attributes
    private final HashSet<SearchFile> searchFileList = new HashSet<>();


    /**
     * Create the search index.
     *
     * @param searchIndexContent The list of Files which constitute the search index.
     */
    public void createSearchIndex(HashSet<File> searchIndexContent) {
        // First remove all existing content
        searchFileList.clear();

        // Next add all of the current content that must be indexed to the index
        for (File currentFile : searchIndexContent) {
            // Lowercased once at indexing so each search does not convert every name again.
            searchFileList.add(new SearchFile(currentFile));
        }
    }

    /**
     * Parse through all Files that are part of the search index and create a
     * result list of all file objects that contain the specified search text in
     * their file name.
     *
     * @param text The text which must be searched for.
     *
     * @return The Files that were found during the search operation.
     */
    public ArrayList<File> search(String text) {
        // Create a result list
        ArrayList<File> resultList = new ArrayList<>();

        // Convert the search text to lower case
        String searchText = text.toLowerCase();

        // Parse through all of the files of the search index and check if
        // the searchText appears in the file name
        for (SearchFile currentImageFile : searchFileList) {
            String imageName = currentImageFile.getName();

            // Check if the current imageName contains the searched text
            if (imageName.contains(searchText)) {
                resultList.add(currentImageFile.getFile());
            }

            // Limit the number of hits in the resulting search list
            if (resultList.size() >= MAX_HITS) {
                break;
            }
        }

        return resultList;
    }

    /**
     * This class represents a search file object.
     */
    private class SearchFile {
        // Attributes
        String name;
        String path;
        File file;


        /**
         * Create a search file object by passing in a file object.
         *
         * @param file The file object used to create the search file object.
         */
        public SearchFile(File file) {
            this.name = file.getName().toLowerCase();
            this.path = file.getAbsolutePath().toLowerCase();
            this.file = file;
        }

        /**
         * Get this SearchFiles lower case name.
         *
         * @return This SearchFiles lower case name.
         */
        public String getName() {
            return name;
        }

        /**
         * Get this SearchFiles lower case absolute path.
         *
         * @return This SearchFiles lower case absolute path.
         */
        public String getPath() {
            return path;
        }

        /**
         * Get this SearchFiles File object.
         *
         * @return This SearchFiles File object.
         */
        public File getFile() {
            return file;
        }
    }
}
