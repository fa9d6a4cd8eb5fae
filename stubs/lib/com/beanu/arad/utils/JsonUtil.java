// Stand-in for the Arad framework's JSON helper, on Jackson (unknown properties ignored).
package com.beanu.arad.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class JsonUtil {
	private static final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/** null for a null node. */
	public static <T> T node2pojo(JsonNode node, Class<T> type) throws IOException {
		return node == null ? null : mapper.readValue(mapper.treeAsTokens(node), type);
	}

	public static <T> T node2pojo(JsonNode node, TypeReference<T> type) throws IOException {
		return node == null ? null : mapper.readValue(mapper.treeAsTokens(node), type);
	}

	public static JsonNode json2node(String json) throws IOException {
		return mapper.readTree(json);
	}
}
