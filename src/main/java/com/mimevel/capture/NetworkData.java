/*
 * Reads a feed-forward network from a DataInput in a fixed order: a short layer count, one short
 * size per layer, all the weights, then all the biases. Floats use DataInput's big-endian format.
 * For each pair of consecutive layers, the weights come as one row per neuron of the later layer,
 * each holding one value per neuron of the earlier layer. The input layer has no biases. Sizes
 * 784, 30 and 10 give 23820 weights and 40 biases. The constructor stores the arrays as given.
 */
package com.mimevel.capture;

import java.io.DataInput;
import java.io.IOException;

final class NetworkData {
  public final short[] layerSizes;
  public final float[][][] weights;
  public final float[][] biases;

  NetworkData(short[] layerSizes, float[][][] weights, float[][] biases) {
    this.layerSizes = layerSizes;
    this.weights = weights;
    this.biases = biases;
  }

  private static float[][] readBiases(DataInput input, short[] layerSizes) throws IOException {
    int layers = layerSizes.length;
    float[][] biases = new float[layers - 1][];
    for (int i = 1; i < layers; i++) {
      short layerSize = layerSizes[i];
      biases[i - 1] = new float[layerSize];
      for (int j = 0; j < layerSize; j++) {
        float bias = input.readFloat();
        biases[i - 1][j] = bias;
      }
    }
    return biases;
  }

  public static NetworkData read(DataInput input) throws IOException {
    short[] layerSizes = readLayerSizes(input);
    float[][][] weights = readWeights(input, layerSizes);
    float[][] biases = readBiases(input, layerSizes);
    return new NetworkData(layerSizes, weights, biases);
  }

  private static short[] readLayerSizes(DataInput input) throws IOException {
    short layers = input.readShort();
    short[] layerCount = new short[layers];
    for (int i = 0; i < layers; i++) {
      short layerSize = input.readShort();
      layerCount[i] = layerSize;
    }
    return layerCount;
  }

  private static float[][][] readWeights(DataInput input, short[] layerSizes) throws IOException {
    int layers = layerSizes.length;
    float[][][] weights = new float[layers - 1][][];
    for (int i = 1; i < layers; i++) {
      short layerSize = layerSizes[i];
      short prevLayerSize = layerSizes[i - 1];
      weights[i - 1] = new float[layerSize][];
      for (int j = 0; j < layerSize; j++) {
        weights[i - 1][j] = new float[prevLayerSize];
        for (int k = 0; k < prevLayerSize; k++) {
          float weight = input.readFloat();
          weights[i - 1][j][k] = weight;
        }
      }
    }
    return weights;
  }
}
