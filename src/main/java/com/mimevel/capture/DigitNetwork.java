/*
 * Checks parsed network data against a three-layer shape with 784 inputs and 10 outputs, then
 * copies its weights and biases into direct, native-order float buffers. The constructor checks
 * every size and throws IllegalArgumentException on any mismatch. weightBuffer flattens each
 * matrix row by row, so the weight for neuron j and input k sits at index j × columns + k. Each
 * buffer is rewound so that readers start at position 0.
 */
package com.mimevel.capture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

final class DigitNetwork {
  final int inputSize;
  final int hiddenSize;
  final int outputSize;
  final FloatBuffer hiddenWeights;
  final FloatBuffer outputWeights;
  final FloatBuffer hiddenBiases;
  final FloatBuffer outputBiases;

  public DigitNetwork(NetworkData networkData) {
    short[] layerSizes = networkData.layerSizes;
    if (layerSizes.length != 3) throw new IllegalArgumentException();
    this.inputSize = layerSizes[0];
    this.hiddenSize = layerSizes[1];
    this.outputSize = layerSizes[2];
    if (inputSize != 784) throw new IllegalArgumentException();
    if (outputSize != 10) throw new IllegalArgumentException();

    float[][][] weights = networkData.weights;
    // weights[0] has one row per hidden neuron with inputSize entries each. This matches the order
    // NetworkData reads them in.
    hiddenWeights = weightBuffer(weights[0], hiddenSize, inputSize);
    outputWeights = weightBuffer(weights[1], outputSize, hiddenSize);

    float[][] biases = networkData.biases;
    hiddenBiases = biasBuffer(biases[0], hiddenSize);
    outputBiases = biasBuffer(biases[1], outputSize);
  }

  private static FloatBuffer biasBuffer(float[] biases, int expectedSize) {
    int size = biases.length;
    if (expectedSize != size) {
      throw new IllegalArgumentException();
    }
    FloatBuffer buffer = allocateBuffer(size);
    buffer.put(biases);
    buffer.rewind();
    return buffer;
  }

  private static FloatBuffer weightBuffer(
      float[][] weightRows, int expectedRows, int expectedColumns) {
    int rows = weightRows.length;
    if (expectedRows != rows) {
      throw new IllegalArgumentException();
    }
    // Only the first row's length is checked against expectedColumns here. The loop below then
    // requires every row to have that same length.
    int columns = weightRows[0].length;
    if (expectedColumns != columns) {
      throw new IllegalArgumentException();
    }
    FloatBuffer weightBuffer = allocateBuffer(rows * columns);
    for (float[] weightRow : weightRows) {
      if (weightRow.length != columns) {
        throw new IllegalArgumentException();
      }
      weightBuffer.put(weightRow);
    }
    weightBuffer.rewind();
    return weightBuffer;
  }

  private static FloatBuffer allocateBuffer(int columns) {
    // Float.SIZE / 8 is 4 bytes, so the byte capacity is four times the element count passed in.
    // For example, 300 floats need 1200 bytes.
    ByteBuffer boBuffer = ByteBuffer.allocateDirect(columns * (Float.SIZE / 8));
    boBuffer.order(ByteOrder.nativeOrder());
    return boBuffer.asFloatBuffer();
  }
}
